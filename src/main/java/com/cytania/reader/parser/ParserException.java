package com.cytania.reader.parser;

/**
 * parser exception
 */
public class ParserException extends Exception {
}
