package com.syrerio.cmgr.common.util;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 *
 *	This class is responsible for converting logical
 *	expressions between prefix and infix.
 *
 */
public class Expression {

  /**
   * Passed as addParens to prefixToString; any other value emits operators without wrapping
   * parentheses.
   */
  public static int PARENTHESIZE = 0;
  
  /**
   * Infix tokens consumed front to back by toPrefix, so each prefix conversion empties it.
   */
  private List infix;

  /**
   * Prefix tokens built by the String constructor and read by toInfix.
   */
  private Vector prefix = new Vector();
  
  /**
   * This Expression constructor takes as argument
   * an array of Strings which will contain elements
   * of the infix expression after it has been parsed
   * or tokenized.
   *
   * @param expr - Array of String objects.
   */
  public Expression(String [] expr) {
    infix = new List();
    for (int i=0; i<expr.length; i++) {
      infix.append(expr[i]);
    }
  }
  
  /**
   * This Expression constructor takes as argument
   * a string which will contain the prefix expression.
   *
   * @param str - String expression.
   */
  public Expression(String str) {
    // Operands are kept whole with their parentheses, e.g. "(a=1)" becomes one token, while "(&"
    // yields "(" then "&".
    char [] c_array = str.toCharArray();
    for (int i=0; i<c_array.length; i++) {
      char c = c_array[i];
      switch (c) {
        case '(':
          // Reads one character ahead, so a '(' as the last character throws
          // ArrayIndexOutOfBoundsException.
          char c1 = c_array[i+1];
          if (c1 == '&' || c1 == '|' || c1 == '(') {
            prefix.addElement(new String("("));
          } else if (c1 == '!') {
            String tmp = "";
            // Copies up to and including the first ')', leaving i on it so the outer loop does not
            // emit a separate ")" token.
            do {
              c1 = c_array[i];
              tmp = tmp+c1;
              if (c1 == ')') {
                break; 
              }
              i++;
            } while (true);
            prefix.addElement(tmp);
          } else {
            String tmp = "";
            do {
              c1 = c_array[i];
              tmp = tmp+c1;
              if (c1 == ')') {
                break; 
              }
              i++;
            } while (true);
            prefix.addElement(tmp);            
          }
          break;
        case ')':
          prefix.addElement(new String(")"));
          break;
        case '&':
          prefix.addElement(new String("&"));
          break;
        case '|':
          prefix.addElement(new String("|"));
          break;
      }
    }
  }
  
  /**
   * This method converts from a Vector of Strings better
   * known as an expression to a Vector of Strings which
   * again holds the expression in infix order.  The order is
   * maintained by value and has no reference to any previous
   * instance of the expression.
   * 
   * @return Vector
   */
  public Vector toInfix() {
    // Works on the prefix tokens, so an Expression built from a String array gives an empty result
    // here.
    Vector v = infixList(prefix);
    return v;
  }

  /**
   * This method is called by toInfix and actually converts
   * a Vector of prefix tokens to a Vector of Strings in the
   * correct order.
   *
   * @param expr - Vector of Strings
   * @return Vector
   */
  public Vector infixList(Vector expr)  {
    Vector infixV = new Vector();
    Vector results = new Vector();
    // True once the outer "(" of the whole expression has been seen; later "(" tokens start nested
    // subexpressions.
    boolean paren = false;
    // Depth of the nested subexpression being collected; tokens go to infixV while it is above
    // zero.
    int startParen = 0;
    // Operator of the current level, prefixed to every operand after the first, e.g. "& a b" gives
    // "a", "AND b".
    String oper = "";
    boolean firstToken = true;
    
    for (int i=0; i<expr.size(); i++) {
      String str = (String)expr.elementAt(i);
      if (str.equals("(")) {
        if (!paren) {
          paren = true;
        } else {
          startParen++;
          infixV.addElement(str);
        }
      } else {
        if (str.equals(")")) {
          if (startParen > 0) {
            infixV.addElement(str);
            // When depth returns to zero the collected subexpression is complete and converted
            // recursively.
            if (--startParen == 0) {
              
              // RECURSE!
              Vector v = infixList(infixV);
              
              infixV.removeAllElements();
              
              // prepend parentheses if needed
              if (firstToken && paren) {
                firstToken = false;
                String tmp = "("+(String)v.elementAt(0);
                v.setElementAt(tmp,0);
              } else if (!firstToken) {
                String tmp = oper+(String)v.elementAt(0);
                v.setElementAt(tmp,0);
              }
              
              // transfer return values onto results
              for (int j=0; j<v.size(); j++) {
                results.addElement((String)v.elementAt(j));
              }
            }
          } else {
            // indicate that we just finished a subexpression
            // by adding a close parentheses
            String tmp = (String)results.elementAt(results.size()-1)+")";
            results.setElementAt(tmp, results.size()-1);
          }
        } else {
          if (str.equals("&") || str.equals("|")) {
            if (startParen != 0) {
              infixV.addElement(str);
            } else {
              if (str.equals("&")) {
                oper = "AND ";
              } else { // str.equals("|")
                oper = "OR ";
              }
            }
          } else {
            if (startParen != 0) {
              infixV.addElement(str);
            } else {
              
              // at this point, we are no longer building
              // sub expressions so we can just process 
              // tokens
              
              if (str.startsWith("(")) {
                // Strips the first and last characters, turning "(a=1)" into "a=1".
                str = str.substring(1,str.length()-1);
              }
              
              if (firstToken) {
                firstToken = false;
                if (paren) {
                  results.addElement("("+str);
                } else {
                  results.addElement(str);
                }
              } else {
                results.addElement(oper+str);
              }
            }
          }
        }
      }
    }
    return results;
  }
  
  /**
   * Converts the infix tokens to prefix order and joins
   * them into a single string.
   *
   * @param addParens - PARENTHESIZE to wrap each operation in parentheses
   * @return String
   */
  public String prefixToString(int addParens) {
    StringBuffer result = new StringBuffer();
    // Consumes the infix tokens, so a second call on the same Expression sees an empty list.
    List prefix = toPrefix(addParens);
    Enumeration e = prefix.elements();
    
    while (e.hasMoreElements()) {
      result.append((String)e.nextElement());
    }
    return result.toString();
  }

  /**
   * Consumes infix tokens up to the matching close parenthesis
   * (or the end) and returns them in prefix order.
   */
  private List toPrefix(int addParens) {
    List prefix = new List();
    Stack stack = new Stack();
    boolean done = false;
    
    // Stops at the matching close parenthesis, so a recursive call returns only its own
    // subexpression.
    while (!infix.isEmpty() && !done) {
      ExprToken token = new ExprToken((String)infix.removeFirst());
      String t_str = null;
      switch (token.getType()) {
        case ExprToken.LPAREN:
          prefix.append(toPrefix(addParens));
          break;
        case ExprToken.RPAREN:
          // Pops all operators at this level; a ")" with an empty stack pops nothing.
          while (!stack.empty()) {
            ExprToken t = (ExprToken)stack.pop();
            t_str = t.getVal();
            if (addParens == PARENTHESIZE) {
              prefix.insert(t_str);
              prefix.insert("(");
              prefix.append(")");
            } else {
              prefix.insert(t_str);
            }
          }
          done = true;
          break;
        case ExprToken.BINARYOP:
          // Pops operators of equal or higher priority before pushing, except that equal priority
          // 6 operators stay stacked.
          while (!stack.empty()) {
            if (((ExprToken)stack.peek()).getType() == ExprToken.LPAREN) {
              break;
            } else if (((ExprToken)stack.peek()).getPriority() < token.getPriority()) {
              break;
            } else if (((ExprToken)stack.peek()).getPriority() == token.getPriority() &&
                       token.getPriority() == 6) {
              break;
            }
            t_str = ((ExprToken)stack.pop()).getVal();
            if (addParens == PARENTHESIZE) {
              prefix.insert(t_str);
              prefix.insert("(");
              prefix.append(")");
            } else {
              prefix.insert(t_str);
            }
          }
          stack.push(token);
          break;
        case ExprToken.UNARYOP:
          prefix.append(token.getVal());
          break;
        case ExprToken.OPERAND:
          if (addParens == PARENTHESIZE) {
            prefix.append("("+token.getVal()+")");
          } else {
            prefix.append(token.getVal());
          } 
          break;
        default:
          System.err.println("Syntax Error");
          break;
      }
    }
    
    // Flushes operators left when the tokens run out without a closing parenthesis.
    while (!stack.empty()) {
      String t_str = ((ExprToken)stack.pop()).getVal();
      if (addParens == PARENTHESIZE) {
        prefix.insert(t_str);
        prefix.insert("(");
        prefix.append(")");
      } else {
        prefix.insert(t_str);
      }
    }
    return prefix;
  }
}
