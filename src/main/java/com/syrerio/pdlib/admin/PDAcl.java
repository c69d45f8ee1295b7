package com.syrerio.pdlib.admin;
public class PDAcl extends PDObject {
 public String getDescription() { return ""; }
}
