/*
 * An IOException subtype with no message, told apart from other failures only by its type.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

public class ImageEndException extends IOException {
}
