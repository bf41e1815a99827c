/*
 * Unchecked base type for the database errors that DB.open declares; carries no message.
 */
package com.galsano.maketoolisoviewer.tools.leveldb;

public class DBException extends RuntimeException {
  public DBException() {
  }
}
