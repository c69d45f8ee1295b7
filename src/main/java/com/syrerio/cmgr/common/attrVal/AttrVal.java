package com.syrerio.cmgr.common.attrVal;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is an attribute value object similar to a property.
 * Binds a name to a value with a type.
 * supports marking values as required.
 * label provides a naming for a name/value pair
 * dataProvider - an optional object associated with the value
 * choices - list of values to choose from
 */
public class AttrVal implements Serializable
{
  public static final int UNKNOWN_TYPE     = 0;
  public static final int STRING_TYPE      = 1;
  public static final int BOOLEAN_TYPE     = 2;
  public static final int INT_TYPE         = 3;
  public static final int FLOAT_TYPE       = 4;
  public static final int DOUBLE_TYPE      = 5;
  public static final int LONG_TYPE        = 6;
  public static final int VECTOR_TYPE      = 7;
  public static final int HASHTABLE_TYPE   = 8;
  public static final int ENUMERATION_TYPE = 9;
  public static final int METHOD_TYPE      = 10;

  protected String name      = null;
  protected String label     = null; //language friendly - getter can default to name
  protected boolean editable = true;
  protected boolean required = false;
  protected boolean isUsed   = true;
  protected Vector choices   = null;

  protected Object valObj    = null;
  protected int valueType    = STRING_TYPE;
  protected boolean valueTypeSet = false;
  protected String valSepStr = ", ";

  protected Object dataProvider = null;

  /**
   * This counter is shared by all instances and is not synchronized. It only serves to make
   * default names such as "attrVal3".
   */
  private static int objCount = 0;

  /**
   * AttrVal
   */
  public AttrVal()
  {
    init();
  }

  /**
   * AttrVal
   * @param av AttrVal
   */
  public AttrVal(AttrVal av)
  {
    // dup runs before init, so init sees the copied name and type. The count still increments, but
    // no new name is assigned.
    dup(av);
    init();
  }

  /**
   * AttrVal
   * @param av AttrVal
   * @param dp Object
   */
  public AttrVal(AttrVal av, Object dp)
  {
    dup(av);
    dataProvider = dp;
    init();
  }

  /**
   * AttrVal
   * @param nm String
   */
  public AttrVal(String nm)
  {
    setName(nm);
    init();
  }

  /**
   * AttrVal
   * @param nm String
   * @param val_obj Object
   */
  public AttrVal(String nm, Object val_obj)
  {
    setName(nm);
    setValue(val_obj);
    init();
  }

  /**
   * AttrVal
   * @param nm String
   * @param data_type int
   */
  public AttrVal(String nm, int data_type)
  {
    // The flag is set first so that init will not replace the explicit type with one guessed from
    // a value.
    valueTypeSet = true;
    setName(nm);
    setValueType(data_type);
    init();
  }

  public void init()
  {
    // Every constructor calls init. A public call to init later also bumps the counter, and it may
    // rename an object whose name is null.
    objCount++;
    if(name == null)
    {
      name = "attrVal" + objCount;
    }

    //try to guess the value type if none is set
    if(!valueTypeSet && valObj != null)
    {
      setValueType(GetValueType(valObj));
    }
  }

  /**
   * dup
   * copies the values of the given object into this one
   */
  public void dup(AttrVal av)
  {
    // This throws NullPointerException if the source name is null. getName returns the raw field.
    name      = new String(av.getName());
    // The copied type keeps the source's valueTypeSet, so init does not re-guess a type that was
    // already set.
    valueType = av.getValueType();
    valueTypeSet = av.valueTypeSet;

    editable  = av.getIsEditable();
    required  = av.getIsRequired();
    isUsed    = av.getIsUsed();
    // The value and data provider are shared, not copied. Only the choices Vector is cloned, and
    // that clone is shallow.
    valObj    = av.getValue();
    label     = av.getLabel();

    dataProvider = av.getDataProvider();

    Vector v = av.getChoices();
    // An empty choices Vector is not copied, so this object keeps its own null or existing list.
    if(v != null && v.size() > 0)
    {
      choices = (Vector)v.clone();
    }
  }

  /**
   *setValueType
   * @param data_type int
   */
  public void setValueType(int data_type)
  {
    valueType    = data_type;
    valueTypeSet = true;
  }

  /**
   *getValueType
   * @return int
   */
  public int getValueType()
  {
    return valueType;
  }

  /**
   * getValueTypeResourceString
   * @return String
   */
  public String getValueTypeResourceString()
  {
    return GetValueTypeResourceString(valueType);
  }

  /**
   * getValueTypeResourceString
   * @param valueType int
   * @return String
   */
  public static String GetValueTypeResourceString(int valueType)
  {
    String resString = "unknownValueTypeLabel";
    if(valueType == STRING_TYPE)
    {
      resString = "stringValueTypeLabel";
    }
    else if(valueType == INT_TYPE)
    {
      resString = "intValueTypeLabel";
    }
    else if(valueType == LONG_TYPE)
    {
      resString = "longValueTypeLabel";
    }
    else if(valueType == BOOLEAN_TYPE)
    {
      resString = "booleanValueTypeLabel";
    }
    else if(valueType == FLOAT_TYPE)
    {
      resString = "floatValueTypeLabel";
    }
    else if(valueType == DOUBLE_TYPE)
    {
      resString = "doubleValueTypeLabel";
    }
    else if(valueType == VECTOR_TYPE)
    {
      resString = "vectorValueTypeLabel";
    }
    else if(valueType == ENUMERATION_TYPE)
    {
      resString = "enumValueTypeLabel";
    }
    else if(valueType == HASHTABLE_TYPE)
    {
      resString = "hashValueTypeLabel";
    }
    else if(valueType == METHOD_TYPE)
    {
      resString = "methodValueTypeLabel";
    }

    return resString;
  }

  /**
   *setValue
   * @param val int
   */
  public void setValue(int val)
  {
    setValue(new Integer(val));
  }

  /**
   *setValue
   * @param val long
   */
  public void setValue(long val)
  {
    setValue(new Long(val));
  }

  /**
   *setValue
   * @param val float
   */
  public void setValue(float val)
  {
    setValue(new Float(val));
  }

  /**
   *setValue
   * @param val double
   */
  public void setValue(double val)
  {
    setValue(new Double(val));
  }

  /**
   *setValue
   * @param val boolean
   */
  public void setValue(boolean val)
  {
    setValue(new Boolean(val));
  }

  /**
   *setValue
   * @param val Object
   */
  public void setValue(Object val)
  {
    valObj = val;

    // The first non-null value fixes the type. For example, setValue(5) gives INT_TYPE, and a
    // later setValue("x") keeps INT_TYPE.
    if(!valueTypeSet && valObj != null)
    {
      setValueType(GetValueType(valObj));
    }
  }

  /**
   * getValue
   * @return Object
   */
  public Object getValue()
  {
    return valObj;
  }

  /**
   * getStringValue
   * @return String
   */
  public String getStringValue()
  {
    // This checks the stored type, not the object's class. A METHOD_TYPE set explicitly hides any
    // value.
    if (valueType == METHOD_TYPE)
    {
      //method values have no string form
      return null;
    }
    return GetStringValue(valObj, valSepStr);
  }

  /**
   * getStringValue
   * @param val_sep String
   * @return String
   */
  public static String GetStringValue(Object obj, String val_sep)
  {
    String retval = null;
    if(obj == null)
    {
      // A null value prints as an empty string, never as "null".
      retval = "";
    }
    else if(obj instanceof String)
    {
      retval = (String)obj;
    }
    else if(obj instanceof Integer)
    {
      retval = ((Integer)obj).toString();
    }
    else if(obj instanceof Long)
    {
      retval = ((Long)obj).toString();
    }
    else if(obj instanceof Boolean)
    {
      retval = ((Boolean)obj).toString();
    }
    else if(obj instanceof Float)
    {
      retval = ((Float)obj).toString();
    }
    else if(obj instanceof Double)
    {
      retval = ((Double)obj).toString();
    }
    else if(obj instanceof Vector)
    {
      Vector v = (Vector)obj;
      int count = v.size();
      retval = "";

      // The separator is added after every element, including the last. For example, [1,2] with ",
      // " gives "1, 2, ". Nested collections are joined with no separator.
      for(int i = 0; i < count; i++)
      {
        Object tmp = v.elementAt(i);
        retval += GetStringValue(tmp, "");
        
        retval += val_sep;
      }
    }
    else if(obj instanceof Enumeration)
    {
      // Converting consumes the Enumeration. A second call yields "" because the stored value is
      // then empty.
      Enumeration en = (Enumeration)obj;
      retval = "";
    
      while(en.hasMoreElements())
      {
        retval += GetStringValue(en.nextElement(), "");
        
        retval += val_sep;
      }
    }
    else if(obj instanceof Hashtable)
    {
      Hashtable ht = (Hashtable)obj;
      Enumeration en = ht.keys();
      retval = "";
      while(en.hasMoreElements())
      {
        // Keys are assumed to be Strings, and other key types throw ClassCastException. Entry
        // order follows Hashtable iteration.
        String key_str = (String)en.nextElement();
        String val_str = GetStringValue(ht.get(key_str),"");
    
        retval += key_str;
        retval += ": ";
        retval += val_str;
    
        retval += val_sep;
      }
    }
    
    return retval;
  }

  /**
   *GetTypeFromString
   * @param str String
   * @return int
   */
  public static int GetTypeFromString(String str)
  {
    // The exact names are checked first. After that, any name containing "Vector" or "Hash"
    // matches. Enumeration and method types are never produced here.
    if(str.equals("String") || str.equals("string") || str.equals("java.lang.String"))
    {
      return STRING_TYPE;
    }
    else if(str.equals("int") || str.equals("java.lang.Integer"))
    {
      return INT_TYPE;
    }
    else if(str.equals("double") || str.equals("java.lang.Double"))
    {
      return DOUBLE_TYPE;
    }
    else if(str.equals("float") || str.equals("java.lang.Float"))
    {
      return FLOAT_TYPE;
    }
    else if(str.equals("long") || str.equals("java.lang.Long"))
    {
      return LONG_TYPE;
    }
    else if(str.equals("boolean"))
    {
      return BOOLEAN_TYPE;
    }
    // Substring matching means, for example, "java.util.Vector" or "HashMap" maps to a collection
    // type.
    if(str.indexOf("Vector") != -1)
    {
      return VECTOR_TYPE;
    }
    if(str.indexOf("Hash") != -1)
    {
      return HASHTABLE_TYPE;
    }

    return UNKNOWN_TYPE;
  }

  /**
   *GetValueType
   * @param obj Object
   * @return int
   */
  public static int GetValueType(Object obj)
  {
    int data_type = UNKNOWN_TYPE;

    // null and unlisted classes give UNKNOWN_TYPE.
    if(obj instanceof String)
    {
      data_type = STRING_TYPE;
    }
    else if(obj instanceof Integer)
    {
      data_type = INT_TYPE;
    }
    else if(obj instanceof Long)
    {
      data_type = LONG_TYPE;
    }
    else if(obj instanceof Boolean)
    {
      data_type = BOOLEAN_TYPE;
    }
    else if(obj instanceof Float)
    {
      data_type = FLOAT_TYPE;
    }
    else if(obj instanceof Double)
    {
      data_type = DOUBLE_TYPE;
    }
    else if(obj instanceof Vector)
    {
      data_type = VECTOR_TYPE;
    }
    else if(obj instanceof Enumeration)
    {
      data_type = ENUMERATION_TYPE;
    }
    else if(obj instanceof Hashtable)
    {
      data_type = HASHTABLE_TYPE;
    }
    return data_type;
  }


  /**
   *setValueByChoiceIndex
   * @param id int
   */
  public void setValueByChoiceIndex(int id)
  {
    // getChoices never returns null. An out-of-range index is silently ignored.
    Vector v = getChoices();

    if(id >= 0 && id < v.size())
    {
      setValue(v.elementAt(id));
    }
  }

  /**
   * setName
   * @param name String
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * getName
   * @return String
   */
  public String getName()
  {
    return name;
  }

  /**
   * setLabel
   * @param label String
   */
  public void setLabel(String label)
  {
    this.label = label;
  }

  /**
   *getLabel
   * @return String
   */
  public String getLabel()
  {
    // The first read caches the name as the label, so renaming the object afterwards does not
    // change the label.
    if(label == null)
    {
      label = name;
    }

    return label;
  }

  /**
   * setIsRequired
   * @param val boolean
   */
  public void setIsRequired(boolean val)
  {
    required = val;
  }

  /**
   * getIsRequired
   * @return boolean
   */
  public boolean getIsRequired()
  {
    return required;
  }

  /**
   * isNumeric
   * @return boolean
   */
  public boolean isNumeric()
  {
    // Only the four numeric type codes count. BOOLEAN_TYPE and the others return false.
    boolean retval = true;
    switch(valueType)
    {
      case INT_TYPE:
        break;
      case FLOAT_TYPE:
        break;
      case DOUBLE_TYPE:
        break;
      case LONG_TYPE:
        break;

      default: retval = false; break;
    }
    return retval;
  }

  /**
   * setIsEditable
   * @param editable boolean
   */
  public void setIsEditable(boolean editable)
  {
    this.editable = editable;
  }

  /**
   *getIsEditable
   * @return boolean
   */
  public boolean getIsEditable()
  {
    return editable;
  }

  /**
   * setIsUsed
   * @param val boolean
   */
  public void setIsUsed(boolean val)
  {
    isUsed = val;
  }

  /**
   * getIsUsed
   * @return boolean
   */
  public boolean getIsUsed()
  {
    return isUsed;
  }

  /**
   * setChoices
   * @param val Vector
   */
  public void setChoices(Vector val)
  {
    choices = val;
  }

  /**
   * getChoices
   * @return Vector
   */
  public Vector getChoices()
  {
    if(choices == null)
    {
      // A lazily created list is stored, so callers may add choices to the returned Vector
      // directly.
      choices = new Vector();
    }

    return choices;
  }

  /**
   * setDataProvider
   * @param dp Object
   */
  public void setDataProvider(Object dp)
  {
    dataProvider = dp;
  }

  /**
   * getDataProvider
   * @return Object
   */
  public Object getDataProvider()
  {
    return dataProvider;
  }

  //--------------------------------------------------------------------------------
  //  toString
  //--------------------------------------------------------------------------------
  public String toString()
  {
    return getName() + ":" + getLabel();
  }

  public void dbg(String s)
  {
    System.out.println(s);
  }

}
