/*
 * Serializable holder of one schema's name and type, its value as int, string or string array, and
 * its trigger binding and authentication settings.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import java.io.Serializable;

class SchemaInfo implements Serializable
{
 String schemaName;
 int schemaType;
 int intValue;
 String stringValue = null;
 String[] attrSetValue = null;
 String bindingStringValue = null;
 boolean authTypeDCE;
 String princNameValue = null;
 int protectionLevelValue;
 int authenticationServiceValue;
 int authorizationServiceValue;
}
