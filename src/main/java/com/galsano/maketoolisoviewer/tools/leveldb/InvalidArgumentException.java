/*
 * Unchecked DBException subtype listed among the errors DB.open may throw; no message.
 */
package com.galsano.maketoolisoviewer.tools.leveldb;

public class InvalidArgumentException extends DBException {
  public InvalidArgumentException() {
  }
}
