/*
 * Stand-in for the JAXB class of the ETSI trusted-list schema type QualifierType.
 */
package org.etsi.uri.trstsvc.svcinfoext.esigdir_1999_93_ec_trustedlist.__;

public class QualifierType {

	protected String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(String value) {
		this.uri = value;
	}
}
