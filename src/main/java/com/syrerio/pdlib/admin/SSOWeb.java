package com.syrerio.pdlib.admin;
public class SSOWeb extends PDObject {
 public String getDescription() { return ""; }
}
