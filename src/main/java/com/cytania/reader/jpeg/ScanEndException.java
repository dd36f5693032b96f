/*
 * A message-less IOException subtype, so a catch clause can single it out by type alone.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

public class ScanEndException extends IOException {
}
