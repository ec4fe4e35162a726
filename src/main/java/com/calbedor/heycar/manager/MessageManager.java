/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.calbedor.heycar.manager;

public class MessageManager {
}
