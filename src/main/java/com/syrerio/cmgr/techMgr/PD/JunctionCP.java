/*
 * Runs an external junctioncp tool as a child process to create, delete, list and show junctions
 * and to add or remove their servers, and turns the tool's text output into Junction and Server
 * objects. Each public operation builds an argument array through commandArgs: the tool path from
 * the static path, the tokens of junctionCPCmd, the webSeal value, then the operation's own
 * arguments. execCmd starts the process and returns a Vector holding a stdout reader and then a
 * stderr reader. Each operation counts any stdout line as success; when stdout is empty, the first
 * stderr line becomes an Exception message. ShowJunction resets the static junction and
 * currentServer, and parseLine fills them line by line, so parseLine depends on that reset having
 * happened first.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglFrame;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All members are static, so every caller shares path, junction and currentServer.
 */
public class JunctionCP{

    /**
     * Index into junction.servers of the server that parseLine is filling. It starts at -1, and
     * the first server header line moves it to 0.
     */
    public static int currentServer = -1;

    /**
     * commandArgs splits this string on whitespace and prefixes the first token with path. For
     * example, with a path of /opt/x/bin/ it gives the two arguments /opt/x/bin/junctioncp and -e.
     */
    public static String junctionCPCmd = "junctioncp -e ";
    /**
     * Directory prefix joined directly to the tool name with no separator added, so it must end in
     * a path separator. It is set once by the static initializer.
     */
    static String path;
    /**
     * Set to false only by the Windows branch of the static initializer, when the registry node
     * has no subkeys. Nothing here checks whether the tool file is actually present.
     */
    static boolean junctionCPExists = true;
    /**
     * Junction being built by ShowJunction and written field by field by parseLine.
     */
    public static Junction junction;

    /**
     * The frame argument is ignored.
     */
    public JunctionCP(CglFrame cf){

    }

   /**
    * Runs the tool's add operation for one server. Only server-level options are used, because a
    * server is passed to createOptionsArgs. For example, host h1 on TCP port 8080 with all other
    * fields at their defaults gives the arguments add -h h1 -p 8080 -w followed by
    * jctPath+jctName. The method returns false only when the process could not be started. It
    * throws when the tool prints nothing on stdout and something on stderr, and returns true
    * otherwise.
    */
   public static boolean AddServerToJunction(String webSeal, String jctPath, 
					     String jctName, Server server,
				             int type, boolean retainC,
                                             Vector ancestors)
        throws Exception
    {
				String hostString = "-h " + server.hostName;	
				String options = createOptionsString(null, server, type, retainC);

				BufferedReader br = null;
        BufferedReader ebr = null;
        Vector bufferedReaders = null;
				String cmd;
				boolean ok = true;


				cmd = path + junctionCPCmd + webSeal + " add " + hostString + " " +
                     options + jctPath + jctName;
        
                String transformedCmd = path + junctionCPCmd + webSeal;
                String cmd2 = "add " + hostString + " " + options + jctPath + jctName;

        Vector args = new Vector();
        args.addElement("add");
        args.addElement("-h");
        args.addElement(server.hostName);
        args.addAll(createOptionsArgs(null, server, type, retainC));
        args.addElement(jctPath + jctName);
       
        // Element 0 is the stdout reader and element 1 the stderr reader; both are null if the
        // process failed to start.
        bufferedReaders = execCmd(commandArgs(webSeal, args));       
        br = (BufferedReader) bufferedReaders.elementAt(0);
        ebr = (BufferedReader) bufferedReaders.elementAt(1);
				
				// A null reader means exec itself failed, which is reported as false rather than
				// as an exception.
				if (br == null)
								return false;

				String s;
				// Reading stdout to its end waits until the child closes it. Any line at all
				// counts as success, whatever it says.
				boolean error = true;
				try {
								while ( (s = br.readLine()) != null) {
												error = false;
								}
				} catch (IOException ioe) {
				}

				// Runs only when stdout was empty. The first stderr line becomes the exception
				// message, and an empty stderr lets the method return true. IOExceptions while
				// reading are swallowed.
				if (error) {
						try { 
										if ((s = ebr.readLine()) != null)
										  throw new Exception(s);
                    else
                         ebr.close();
						} catch (IOException ioe) {
						}
				}

				return ok;
    }

     /**
      * Adds several servers with a single process. The tool is started with only its path, -e and
      * webSeal as arguments, and one add line per server is written to its standard input in
      * vector order. Each line comes from createOptionsString, whose trailing space separates the
      * options from the junction path. For example, servers h1 and h2 with default fields and a
      * junction of /app give the lines add -h h1 -w /app and add -h h2 -w /app. An empty servers
      * vector still starts the tool but writes no lines.
      */
     public static boolean AddServersToJunction(String webSeal, String jctPath, 
					       String jctName, Vector servers,
				               int type, boolean retainC,
                                               Vector ancestors)
        throws Exception
    {
				boolean ok = true;
				String cmd1 = path + junctionCPCmd + webSeal;
                Vector cmds = new Vector();

				BufferedReader br = null;
                BufferedReader ebr = null;
                Vector bufferedReaders = null;
                for (Enumeration e = servers.elements(); e.hasMoreElements() ;) {
                String cmd2;

                         Server server = (Server)e.nextElement();
              String hostString = "-h " + server.hostName;
              String options = createOptionsString(null, server, type, retainC);

              cmd2 = "add " + hostString + " " + options + jctPath + jctName;
              cmds.addElement(cmd2);

          }

                // A null argument list adds no operation words, because the add lines travel
                // through standard input instead.
                bufferedReaders = execCmd(commandArgs(webSeal, null), cmds);
				br = (BufferedReader) bufferedReaders.elementAt(0);
                ebr = (BufferedReader) bufferedReaders.elementAt(1);
				
				if (br == null)
								return false;

				String s;
				boolean error = true;
				try {
								while ( (s = br.readLine()) != null) {
												error = false;
								}
				} catch (IOException ioe) {
				}

				if (error) {
						try { 
							if ((s = ebr.readLine()) != null)
							  throw new Exception(s);
							else
							  ebr.close();
						} catch (IOException ioe) {
						}
				}

				return ok;
    }




    /**
     * Runs the tool's create operation. junction.type is mapped to the -t word, and any type not
     * listed falls through to tcp. Non-local types need at least one entry in junction.servers,
     * because element 0 supplies the -h host. Local junctions get no -h, and their only option is
     * -d with localDir. Results and errors are handled the same way as in AddServerToJunction.
     */
    public static boolean CreateJunction(String webSeal, String jctPath, 
					 String jctName, Junction junction)
        throws Exception
    {
				String typeString = "-t ";
				String hostString;
				String options;
				String cmd;
				boolean ok = true;
				BufferedReader br = null;
        BufferedReader ebr = null;
        Vector bufferedReaders = null;

				if (junction.type == Junction.SSL_TYPE) {
								typeString += "ssl";
				}
                else if (junction.type == Junction.TCPPROXY_TYPE) {
                    typeString += "tcpproxy";
                }
                else if (junction.type == Junction.SSLPROXY_TYPE) {
                    typeString += "sslproxy";
                }
				else if (junction.type == Junction.LOCAL_TYPE) {
								typeString += "local";
				}
				else
								typeString += "tcp";
				if (junction.type != Junction.LOCAL_TYPE)
								hostString = "-h " + 
										((Server)junction.servers.elementAt(0)).hostName;
				else
								hostString = "";

				options = createOptionsString(junction, null, junction.type,
							      junction.retainConnection);

				cmd = path + junctionCPCmd + webSeal + " create " + typeString +
						" " + hostString + " " + options + jctPath + 
								jctName;
                String transformedCmd = path + junctionCPCmd + webSeal;
                String cmd2 = "create " + typeString + " " + hostString + " " + options + jctPath + jctName;

        Vector args = new Vector();
        args.addElement("create");
        args.addElement("-t");
        // Strips the -t prefix so the bare type word, such as ssl from -t ssl, becomes its own
        // argument.
        args.addElement(typeString.substring("-t ".length()));
        if (junction.type != Junction.LOCAL_TYPE) {
            args.addElement("-h");
            args.addElement(((Server)junction.servers.elementAt(0)).hostName);
        }
        // The null server makes createOptionsArgs use the junction-level flags (-b, -T, -i, -c,
        // -s) together with the junction's first server.
        args.addAll(createOptionsArgs(junction, null, junction.type,
                                      junction.retainConnection));
        args.addElement(jctPath + jctName);
                				
        bufferedReaders = execCmd(commandArgs(webSeal, args));       
        br = (BufferedReader) bufferedReaders.elementAt(0);
        ebr = (BufferedReader) bufferedReaders.elementAt(1);
        
				if (br == null) 
								return false;
        
				String s;
				boolean error = true;
				try {
								while ( (s = br.readLine()) != null) {
												error = false;
								}
				} catch (IOException ioe) {
				}

				if (error) {
						try { 
										if ((s = ebr.readLine()) != null)
										  throw new Exception(s);
                                        else
                                           ebr.close();
						} catch (IOException ioe) {
						}
				}

				return ok;
    }

    /**
     * Runs the tool's delete operation for jctPath+jctName. Unlike the other operations, an
     * IOException while reading stdout returns false here instead of going on to the stderr check.
     */
    public static boolean DeleteJunction(String webSeal, String jctPath,
					 String jctName)
        throws Exception
    {
	  BufferedReader br = null;
          BufferedReader ebr = null;
          Vector bufferedReaders = null;
	  String cmd;
	  boolean ok = true;
	  cmd = path + junctionCPCmd + webSeal + " delete " + jctPath + jctName;
                String transformedCmd = path + junctionCPCmd + webSeal;
                String cmd2 = "delete " + jctPath + jctName;

          Vector args = new Vector();
          args.addElement("delete");
          args.addElement(jctPath + jctName);
       
          bufferedReaders = execCmd(commandArgs(webSeal, args));       
          br = (BufferedReader) bufferedReaders.elementAt(0);
          ebr = (BufferedReader) bufferedReaders.elementAt(1);
          
	  if (br == null)
	    return false;

	  String s;

	  boolean error = true;
	  try {   
              while ( (s = (br.readLine())) != null)
                        error = false;
          } catch (IOException ioe) {
              return false;  
          }

          if (error) {  
                        try { 
                            if ((s = ebr.readLine()) != null)
                                throw new Exception(s);
                            else
                               ebr.close();
                        } catch (IOException ioe) {
                        }
          } 

	  return ok;
    }

    /**
     * Runs the tool's list operation and returns each stdout line unchanged as a String. The
     * vector is empty when the process could not start, or when the tool printed nothing on either
     * stream. It throws with the first stderr line when stdout was empty.
     */
    public static Vector ListJunctions(String webSeal)
        throws Exception
    {
	Vector junctions = new Vector();
	BufferedReader br = null;
        BufferedReader ebr = null;
        Vector bufferedReaders = null;
	String cmd;
	boolean ok = true;
	String s;

	cmd = path + junctionCPCmd + webSeal + " list";

        String transformedCmd = path + junctionCPCmd + webSeal;
        String cmd2 = "list";

        Vector args = new Vector();
        args.addElement("list");
       
        bufferedReaders = execCmd(commandArgs(webSeal, args));       
        br = (BufferedReader) bufferedReaders.elementAt(0);
        ebr = (BufferedReader) bufferedReaders.elementAt(1);      
	
	if (br == null)
	    return junctions;

	boolean error = true;
	try {
	  while ( (s = br.readLine()) != null) {
	    error = false;
	    junctions.addElement(s);
	  }
	} catch (IOException ioe) {
	}

	if (error) {
		try { 
			if ((s = ebr.readLine()) != null)
			  throw new Exception(s);
			else
			  ebr.close();
		} catch (IOException ioe) {
		}
	}

	return junctions;
    }

    /**
     * Runs the tool's remove operation. The id is passed unchanged after -i, ahead of the junction
     * path.
     */
    public static boolean RemoveServerFromJunction(String webSeal, String jctPath,
    		String jctName, String id)
        throws Exception
    {
	  BufferedReader br = null;
          BufferedReader ebr = null;
          Vector bufferedReaders = null;
	  String cmd;
	  boolean ok = true;
	  cmd = path + junctionCPCmd + webSeal + " remove -i " + id + " " +
			  jctPath + jctName;
          String transformedCmd = path + junctionCPCmd + webSeal;
          String cmd2 = "remove -i " + id + " " + jctPath + jctName;

          Vector args = new Vector();
          args.addElement("remove");
          args.addElement("-i");
          args.addElement(id);
          args.addElement(jctPath + jctName);
       
          bufferedReaders = execCmd(commandArgs(webSeal, args));       
          br = (BufferedReader) bufferedReaders.elementAt(0);
          ebr = (BufferedReader) bufferedReaders.elementAt(1);

	  if (br == null)
	    return false;

	  String s;
	  boolean error = true;
	  try {   
              while ( (s = (br.readLine())) != null)
                        error = false;
          } catch (IOException ioe) {
          }

          if (error) {  
                        try { 
                            if ((s = ebr.readLine()) != null)
                                throw new Exception(s);
                            else
                               ebr.close();
                        } catch (IOException ioe) {
                        }
          } 
	  return ok;
    }

    /**
     * Runs the tool's show operation and parses each stdout line into a fresh Junction through
     * parseLine. A new Junction is created on every call, so objects returned earlier are not
     * changed by later calls. The method returns null if the process could not start.
     */
    public static Junction ShowJunction(String webSeal, String jctPath,
                                        String jctName)
        throws Exception
    {
        BufferedReader br = null;
        BufferedReader ebr = null;
        Vector bufferedReaders = null;
        String cmd;

        // The reset must come before the first parseLine call, because parseLine appends servers
        // to this object and indexes them by currentServer.
        junction = new Junction();
        currentServer = -1;
                		
        cmd = path + junctionCPCmd + webSeal + " show " + jctPath + jctName;
        
        String transformedCmd = path + junctionCPCmd + webSeal;
       
        String cmd2 = "show " + jctPath + jctName;

        Vector args = new Vector();
        args.addElement("show");
        args.addElement(jctPath + jctName);

        bufferedReaders = execCmd(commandArgs(webSeal, args));       
        br = (BufferedReader) bufferedReaders.elementAt(0);
        ebr = (BufferedReader) bufferedReaders.elementAt(1);
          
        if (br == null)
            return null;

        String s;
        boolean error = true;
        try {
            while ( (s = br.readLine()) != null) {
                error = false;
                parseLine(s);
            }
            br.close();
        } catch (IOException ioe) {
        }
        if (error) {
          try { 
              if ((s = ebr.readLine()) != null)
                throw new Exception(s);
              else
                ebr.close();
          } 
          catch (IOException ioe) {
          }
        } 

        return junction;
   }

   /**
    * Builds the argument array with each argument as its own element, so values containing spaces
    * stay whole, unlike the output of tokenize. For example, a path of /opt/x/bin/, a webSeal of
    * ws1 and args of [list] give /opt/x/bin/junctioncp, -e, ws1, list.
    */
   private static String[] commandArgs(String webSeal, Vector args) {
	  Vector argv = new Vector();
	  StringTokenizer st = new StringTokenizer(junctionCPCmd);
	  if (st.hasMoreTokens())
	     argv.addElement(path + st.nextToken());
	  while (st.hasMoreTokens())
	     argv.addElement(st.nextToken());
	  argv.addElement(webSeal);
	  if (args != null)
	     argv.addAll(args);
	  String[] cmdArray = new String[argv.size()];
	  argv.copyInto(cmdArray);
	  return cmdArray;
   }

   /**
    * Splits on StringTokenizer's default whitespace delimiters and gives quotes no special
    * meaning, so any argument containing a space becomes several elements.
    */
   private static String[] tokenize(String cmd) {
	  StringTokenizer st = new StringTokenizer(cmd);
	  String[] cmdArray = new String[st.countTokens()];
	  for (int i = 0; st.hasMoreTokens(); i++)
	     cmdArray[i] = st.nextToken();
	  return cmdArray;
   }

   /**
    * String form: splits the command with tokenize, then starts it through the array overload.
    */
   static Vector execCmd(String cmd) { 
	  return execCmd(tokenize(cmd));
   }

   /**
    * Starts the process and returns a Vector of exactly two readers, stdout at index 0 and stderr
    * at index 1. The busy cursor covers only the process start and is turned off before any output
    * is read. The process is never waited on; callers read its live output.
    */
   private static Vector execCmd(String[] cmdArray) { 
	  Process childP = null;
	  Vector readers = new Vector();
          com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);
		
	  try { 
	     childP = Runtime.getRuntime().exec(cmdArray); 
	  } catch (IOException ioe) {
        // no process: callers see null readers
        com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
        readers.addElement(null);
        readers.addElement(null);
        return readers;
          }
         
	  // The readers decode bytes with the platform default charset, since InputStreamReader is
	  // given none.
	  InputStream inStrm = childP.getInputStream();
       InputStream errStrm = childP.getErrorStream();
       
	 
	  InputStreamReader isr = new InputStreamReader(inStrm);
	  BufferedReader br = new BufferedReader(isr);
	  readers.addElement(br);
	  
	  InputStreamReader esr = new InputStreamReader(errStrm);
	  BufferedReader ebr = new BufferedReader(esr);
	  readers.addElement(ebr);
      
    com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
	  
	  return readers;
   	
   	} //Takes the command to be executed as a parameter

  /**
   * Runs cmd1 through Runtime.exec(String), which splits it on whitespace. It writes cmd2 as a
   * single line to the child's standard input and returns only the stdout reader, or null if the
   * process could not start.
   */
  static BufferedReader execCmd(String cmd1, String cmd2) { 
	  Process childP = null;
     com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);
		
	  try { 
	     childP = Runtime.getRuntime().exec(cmd1); 
	  } catch (IOException ioe) {
        return null;
       }
         
	  InputStream inStrm = childP.getInputStream();
       InputStream errStrm = childP.getErrorStream();
       OutputStream outStrm =childP.getOutputStream();
       PrintWriter pw = new PrintWriter(outStrm);
       pw.println(cmd2);
       pw.flush();
       // Closing standard input after the write signals end of input to the child.
       pw.close();
		 
	  InputStreamReader isr = new InputStreamReader(inStrm);
	  BufferedReader br = new BufferedReader(isr);
   
      com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
	  
	  return br;
   	
   	} //Takes the transfomred command in parameter 1 and the actual command in parameter 2

  /**
   * String form: tokenizes cmd1, then uses the array overload that feeds cmd2 to standard input.
   */
  static Vector execCmd(String cmd1, Vector cmd2) { 
	  return execCmd(tokenize(cmd1), cmd2);
  }

  /**
   * Same as the two-reader execCmd, except that each String in cmd2 is written as its own line to
   * the child's standard input, in vector order. Standard input is then closed before the two
   * readers are returned. cmd2 must be non-null once the process has started, because it is
   * enumerated.
   */
  private static Vector execCmd(String[] cmd1, Vector cmd2) { 
	  Process childP = null;
	  Vector readers = new Vector();
          com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(true);
		
	  try { 
	     childP = Runtime.getRuntime().exec(cmd1); 
	  } catch (IOException ioe) {
        // no process: callers see null readers
        com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
        readers.addElement(null);
        readers.addElement(null);
        return readers;
       }
         
	  InputStream inStrm = childP.getInputStream();
       InputStream errStrm = childP.getErrorStream();
       OutputStream outStrm =childP.getOutputStream();
       PrintWriter pw = new PrintWriter(outStrm);
       String cmd;
       for (Enumeration e = cmd2.elements(); e.hasMoreElements() ;) {
           cmd = (String)e.nextElement();
           pw.println(cmd);
        }
       pw.flush();
       // Closing standard input tells the child that no more command lines will follow.
       pw.close();
		 
	  InputStreamReader isr = new InputStreamReader(inStrm);
	  BufferedReader br = new BufferedReader(isr);
	  readers.addElement(br);
	  
	  InputStreamReader esr = new InputStreamReader(errStrm);
	  BufferedReader ebr = new BufferedReader(esr);
	  readers.addElement(ebr);
      
      com.syrerio.cmgr.cgl.base.CglConstants.busyCursor(false);
	  
	  return readers;
   	
   	} //Takes the transfomred command in parameter 1 and the actual command vector in parameter 2

   /**
    * Reads only as many bytes as available() reports at each step, so it returns what is already
    * buffered rather than waiting for the stream to end. For example, 10000 available bytes are
    * read in chunks of 4096, 4096 and 1808. The stream is closed on success, and an IOException
    * gives an empty string.
    */
   static String getStream(InputStream is)
   {
      try {
		  BufferedInputStream bis = new BufferedInputStream(is);
		  int buffSize = 4096;
		  StringBuffer result = new StringBuffer(buffSize);

		  int cnt = 0;
		  int readLen = 0;
		  byte[] buff = new byte[buffSize];
	
		  while (bis.available() > 0) {
		    readLen = ( (bis.available() > buffSize) ? buffSize : bis.available() );
		    cnt = bis.read(buff, 0, readLen);
		    if (cnt == -1) break;
	     	 // Each chunk is decoded on its own with the platform default charset.
	     	 result.append(new String(buff, 0, cnt));
	  	  }
		  bis.close(); 
  		  return result.toString();
      }
      catch(IOException ioe) { 
	  	  return "";
	   }
   }

    /**
     * Joins the option arguments with a space after each one, so any non-empty result ends in a
     * space, which callers rely on before the junction path. For example, -p, 8080, -w gives -p
     * 8080 -w followed by a space.
     */
    public static String createOptionsString(Junction junction,
					     Server server, int type,
					     boolean retainC)
    {
				String optionsString = "";
				for (Enumeration e = createOptionsArgs(junction, server, type,
							  retainC).elements(); e.hasMoreElements() ;)
								optionsString += (String)e.nextElement() + " ";
				return optionsString;
    }

    /**
     * For the local type it returns only -d and junction.localDir, ignoring server, so junction
     * must be non-null in that case. For other types, a null server means create: the junction's
     * first server is used, and the junction-level -b, -i, -c and -s flags are added. A non-null
     * server skips those flags and adds only server-level options. retainC affects only -u.
     */
    private static Vector createOptionsArgs(Junction junction,
					     Server server, int type,
					     boolean retainC)
    {
				Vector options = new Vector();

				if (type == Junction.LOCAL_TYPE) {
								options.addElement("-d");
								options.addElement(String.valueOf(junction.localDir));
								return options;
				}

				if (server == null) {
								server = (Server)junction.servers.elementAt(0);
								// Only IGNORE_AUTH, SUPPLY_AUTH and GSO_AUTH produce -b. Any other
								// authInfo value, FILTER_AUTH included, adds nothing here. Only
								// GSO also adds -T with resourceGroup.
								if (junction.authInfo == Junction.IGNORE_AUTH) {
												options.addElement("-b");
												options.addElement("ignore");
								}
								else if (junction.authInfo == Junction.SUPPLY_AUTH) {
												options.addElement("-b");
												options.addElement("supply");
								}
					else if (junction.authInfo == Junction.GSO_AUTH) {
						options.addElement("-b");
						options.addElement("gso");
						options.addElement("-T");
						options.addElement(String.valueOf(junction.resourceGroup));
					}
								if (junction.supportCaseInsensitive)
												options.addElement("-i");
								if (junction.includeClientIdentity)
												options.addElement("-c");
								if (junction.retainConnection)
												options.addElement("-s");
				}

				// -p is only passed when the port differs from the type's default
				if ((((type == Junction.TCP_TYPE ||
						       type == Junction.TCPPROXY_TYPE) &&
						      !server.port.equals("80") &&
						      !server.port.equals("")) ||
						     ((type == Junction.SSL_TYPE ||
						       type == Junction.SSLPROXY_TYPE) &&  
						      !server.port.equals("443") &&
						      !server.port.equals("")))) {
								// Example: a TCP server on port 443 gets -p 443, while an SSL
								// server on 443 gets none. The port is compared as text, so 0443
								// would still be passed.
								options.addElement("-p");
								options.addElement(server.port);
				}
				// The comparison with the default uses the untrimmed value but the blank test
				// trims it, so the default path with surrounding spaces would still be sent as -q.
				if (!server.queryContents.equals("/cgi-bin/query_contents") && 
						!server.queryContents.trim().equals("")) {
								options.addElement("-q");
								options.addElement(server.queryContents.trim());
				}
				// -u is sent only when retainC is true and the uuid is not blank.
				if (!server.uuid.trim().equals("") && retainC) {
								options.addElement("-u");
								options.addElement(server.uuid.trim());
				}
				if (!server.vHostName.trim().equals("")) {
								options.addElement("-v");
								options.addElement(server.vHostName.trim());
				}
				// -w has no value and is added on every non-local call.
				options.addElement("-w");
                // Both proxy types add -H with proxyHost and then -P with proxyPort; any other
                // type adds neither.
                if ((type == Junction.TCPPROXY_TYPE) || (type == Junction.SSLPROXY_TYPE)) {
                                options.addElement("-H");
                                options.addElement(String.valueOf(server.proxyHost));
                }

                if ((type == Junction.TCPPROXY_TYPE) || (type == Junction.SSLPROXY_TYPE)) {
                                options.addElement("-P");
                                options.addElement(String.valueOf(server.proxyPort));
                }

				return options;
    }

     /**
      * Splits a show output line on colons. The first token, trimmed, is the label, and the next
      * token, trimmed, is the value, so anything after a second colon is dropped. For example,
      * Hostname: host1 sets hostName to host1 on the current server. Labels are matched by
      * case-sensitive substring, so the order of the tests decides which branch a label takes.
      */
     public static void parseLine(String output){
         
	 String token = "";
	 StringTokenizer st = new StringTokenizer(output, ":");
         int i = 0;
         
	 // An empty line has no tokens and is skipped.
	 if (!st.hasMoreTokens())
	     return;
	 token = st.nextToken().trim();
         
         // Server State and Server DN both contain Server, so they must return here before the
         // header test below, or each would add an extra server.
         if(token.indexOf("Server State") != -1)
             return;
         if(token.indexOf("Server DN") != -1)
             return;
         if(token.indexOf("Scripting support") != -1) 
             return;
         
         // Any other label containing Server starts a new server. Later per-server fields go to it
         // through currentServer.
         if ((token.indexOf("Server")) != -1){
            Server server = new Server();
	    junction.servers.addElement(server); 
          currentServer ++;
         return;
     }
        if ((token.indexOf("Junction point")) != -1){
            junction.jctName = st.nextToken().trim();
        } else if ((token.indexOf("Type")) != -1){
                // Type text that matches none of these leaves junction.type unchanged.
                String type = st.nextToken().trim();
                if(type.equals("TCP"))
                 junction.type = Junction.TCP_TYPE;
                else if(type.equals("SSL"))
                 junction.type = Junction.SSL_TYPE;
                else if(type.equals("TCP Proxy"))
                 junction.type = Junction.TCPPROXY_TYPE;
                else if(type.equals("SSL Proxy"))
                 junction.type = Junction.SSLPROXY_TYPE;
                else if(type.equals("Local"))
                 junction.type = Junction.LOCAL_TYPE;
         } else if ((token.indexOf("Basic auth")) != -1){
            String authInfo = st.nextToken().trim();
			// Tested in the order GSO, filter, supply, ignore, and the first substring found wins.
			// Text matching none leaves authInfo unchanged.
			if (authInfo.indexOf("GSO") != -1) {
                junction.authInfo = Junction.GSO_AUTH;
			} else if (authInfo.indexOf("filter") != -1) {
                junction.authInfo = Junction.FILTER_AUTH;
            } else if (authInfo.indexOf("supply") != -1) {
                junction.authInfo = Junction.SUPPLY_AUTH;
            } else if (authInfo.indexOf("ignore") != -1){
                junction.authInfo = Junction.IGNORE_AUTH;
            }
        } else if ((token.indexOf("GSO target")) != -1){
            junction.resourceGroup = st.nextToken().trim();
        } else if ((token.indexOf("Authentication HTTP")) != -1){
            String authHTTP = st.nextToken().trim();
            // Any value other than exactly do not insert sets includeClientIdentity to true.
            if(authHTTP.equals("do not insert"))
             junction.includeClientIdentity = false;
            else
             junction.includeClientIdentity = true;
        } else if ((token.indexOf("Stateful")) != -1){
            String stateful  = st.nextToken().trim();
            // Any value other than exactly no sets retainConnection to true.
            if(stateful.equals("no"))
                junction.retainConnection = false;
            else
               junction.retainConnection = true; 
        } else if ((token.indexOf("ID")) != -1) { 
            // The ID test comes before the Hostname, Port and Virtual tests, so any label
            // containing ID is stored as the current server's uuid.
            Server server = (Server)junction.servers.elementAt(currentServer);
            server.uuid = st.nextToken().trim();
            junction.servers.setElementAt(server, currentServer);
        } else if((token.indexOf("Server State")) != -1) {
            return;
        } else if ((token.indexOf("Proxy Hostname")) != -1) {
            // The proxy labels must be tested before Hostname and Port, because they contain those
            // words.
            Server server = (Server)junction.servers.elementAt(currentServer);
            server.proxyHost = st.nextToken().trim();
            junction.servers.setElementAt(server, currentServer);
        } else if ((token.indexOf("Proxy Port")) != -1) { 
            Server server = (Server)junction.servers.elementAt(currentServer);
            server.proxyPort = st.nextToken().trim();
            junction.servers.setElementAt(server, currentServer);
        } else if ((token.indexOf("Hostname")) != -1) { 
            Server server = (Server)junction.servers.elementAt(currentServer);
            server.hostName = st.nextToken().trim();
            junction.servers.setElementAt(server, currentServer);
        } else if ((token.indexOf("Port")) != -1) { 
            // Port is stored as text, and createOptionsArgs later compares it with the default
            // ports.
            Server server = (Server)junction.servers.elementAt(currentServer);
            server.port = st.nextToken().trim();
            junction.servers.setElementAt(server, currentServer);
        } else if ((token.indexOf("Virtual")) != -1) { 
            Server server = (Server)junction.servers.elementAt(currentServer);
            server.vHostName = st.nextToken().trim();
            junction.servers.setElementAt(server, currentServer);
        } else if ((token.indexOf("Query_contents URL")) != -1) { 
            Server server = (Server)junction.servers.elementAt(currentServer);
            server.queryContents = st.nextToken().trim();
            junction.servers.setElementAt(server, currentServer);
        } else if ((token.indexOf("Case")) != -1) { 
            String caseI	= st.nextToken().trim();
            // Only exactly yes turns case-insensitive support on; any other value turns it off.
            if (caseI.equals("yes"))
             junction.supportCaseInsensitive = true;
                else
            junction.supportCaseInsensitive = false;
        } else if ((token.indexOf("Root Directory")) != -1) { 
            // Stored as localDir, which CreateJunction sends with -d for local junctions.
            junction.localDir = st.nextToken().trim();
        }
  }

    /**
     * Always true on platforms other than Windows, because only the Windows branch of the static
     * initializer clears the flag.
     */
    public static boolean junctionCPExists()
    {
	return junctionCPExists;
    }

    static {
	// On Windows the tool folder is found from the registry; elsewhere it comes from a system
	// property.
	if (com.syrerio.cmgr.common.system.OS.isWin32()) {
	    String startNode = "SOFTWARE\\DASCOM Inc.\\IntraVerse Base";
	    Vector keys = com.syrerio.cmgr.common.system.Win32Registry.getKeys(startNode);
	    // With no subkeys, path stays unset and the flag records that the tool was not found.
	    if (keys.size() == 0) {
		junctionCPExists = false;
	    } else {
		// The last element of the list that getKeys returns is taken as the version subkey.
		String version = (String)keys.lastElement();
		startNode = startNode + "\\" + version;
		// The registry Path value must end in a separator, because bin and a trailing backslash
		// are appended directly.
		path = com.syrerio.cmgr.common.system.Win32Registry.getStringData(startNode, 
			 "Path") + "bin\\";
	    }
	}
	else
	    // The folder of junctioncp is a setting (system property junctioncp.path, ending in '/').
	    path = System.getProperty("junctioncp.path", "/opt/PolicyDirector/bin/");
    
    }
}
