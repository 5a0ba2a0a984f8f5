/*
 * Stand-in for the IAIK-JCE distinguished name, backed by the JDK's X500Principal.
 */
package iaik.asn1.structures;

import iaik.utils.RFC2253NameParserException;

import javax.security.auth.x500.X500Principal;

public class Name {

	private final X500Principal principal;

	public Name(X500Principal principal) {
		this.principal = principal;
	}

	public String getRFC2253String() throws RFC2253NameParserException {
		return this.principal.getName(X500Principal.RFC2253);
	}

	@Override
	public String toString() {
		return this.principal.getName();
	}
}
