/*
 * Stand-in for the JAXB class of the ETSI trusted-list schema type ExtensionsListType; this
 * project only passes it on.
 */
package org.etsi.uri._02231.v2_;

/**
 * The body is empty here, while the generated JAXB class holds the extensions.
 */
public class ExtensionsListType {
}
