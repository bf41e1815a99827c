/*
 * Unchecked DBException subtype that DB.open declares it may throw; carries no message.
 */
package com.galsano.maketoolisoviewer.tools.leveldb;

public class NotFoundException extends DBException {
  public NotFoundException() {
  }
}
