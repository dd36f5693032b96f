/*
 * Declares an empty public class with no fields or methods.
 */
package com.cytania.reader;

public class ProcessController {
}
