/*
 * Tokenizes log file text and offers expect-style checks on it: each parse method reads one token,
 * returns it when it has the wanted kind or value, and otherwise pushes it back and throws
 * LogParserException. Because the token is pushed back, a failed check leaves the stream where it
 * was, so a caller can try another alternative, as the log entry reader does when it tests for '>'
 * before reading more fields.
 */
package com.syrerio.cmgr.rules.logger;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

public class LogParser extends StreamTokenizer {	

	public LogParser(Reader reader) {

		super(reader);
		wordChars('_', '_');		
		commentChar('#');
		// Quoted text comes back as one token whose type is '"' with the text in sval, and '#'
		// outside quotes makes the rest of the line a comment.
		quoteChar('"');
		eolIsSignificant(false);
		lowerCaseMode(false);
		eolIsSignificant(false);
	}

	public int getToken() throws com.syrerio.cmgr.rules.logger.LogParserException {

		int i = 0;
		try {
			i = nextToken();
		}
		catch (IOException ex0) {
			// Wrapping the I/O failure makes LogParserException the only checked exception that
			// any parse method throws.
			throw new LogParserException(ex0);
		}
		return i;
	}

	public void parse(char c) throws com.syrerio.cmgr.rules.logger.LogParserException {

		if (getToken() == c) 
			return;
		pushBack();
		throw new LogParserException(this, String.valueOf(c));
	}

	public void parse(String s) throws com.syrerio.cmgr.rules.logger.LogParserException {

		if (!s.equals(parseToken()))
		{
			pushBack();
			throw new LogParserException(this, s);
		}
	}

	public void parse(double d) throws com.syrerio.cmgr.rules.logger.LogParserException {

		if (d == parseNumber()) 
			return;
			
		pushBack();
		throw new LogParserException(this, String.valueOf(d));
	}

	public void parseEOF() throws com.syrerio.cmgr.rules.logger.LogParserException {

		if (getToken() == LogParser.TT_EOF) 
			return;
		pushBack();
		throw new LogParserException(this, "{ EOF }");
	}

	public String parseToken() throws com.syrerio.cmgr.rules.logger.LogParserException {

		if (getToken() == com.syrerio.cmgr.rules.logger.LogParser.TT_WORD) 
			return sval;
		pushBack();
		throw new LogParserException(this, "{ Word }");
	}

	public double parseNumber() throws com.syrerio.cmgr.rules.logger.LogParserException {

		if (getToken() == com.syrerio.cmgr.rules.logger.LogParser.TT_NUMBER) 
			return nval;
		pushBack();
		throw new LogParserException(this, "{ Number }");
	}

	public String parseQuote() throws com.syrerio.cmgr.rules.logger.LogParserException {

		if (getToken() == '"') 
			return sval;
		pushBack();
		throw new LogParserException(this, "{ Quoted-String }");
	}
}
