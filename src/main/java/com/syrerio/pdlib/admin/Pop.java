package com.syrerio.pdlib.admin;
public class Pop extends PDObject {
 public String getDescription() { return ""; }
}
