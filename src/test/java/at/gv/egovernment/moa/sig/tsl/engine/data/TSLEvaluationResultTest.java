/*
 * Tests end-entity results built on rows of a TSLEvaluationResult. It checks how qualifiers and
 * additional service information from several end-entity results of one row are merged, which
 * qualifier URIs are kept, and how the service type identifier is read from the row's status type.
 */
package at.gv.egovernment.moa.sig.tsl.engine.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import at.gv.egovernment.moa.sig.tsl.engine.data.TSLEvaluationResult.TSLResultRow;
import at.gv.egovernment.moa.sig.tsl.engine.data.TSLEvaluationResult.TSLResultRow.TSLEndEntityResult;

import java.net.URI;
import java.util.Date;
import java.util.List;

import org.etsi.uri.trstsvc.svcinfoext.esigdir_1999_93_ec_trustedlist.__.QualifierType;
import org.junit.jupiter.api.Test;

class TSLEvaluationResultTest {

	static final String CA_QC = "http://uri.etsi.org/TrstSvc/Svctype/CA/QC";
	static final String QC_WITH_SSCD = "http://uri.etsi.org/TrstSvc/TrustedList/SvcInfoExt/QCWithSSCD";
	static final String QC_NO_SSCD = "http://uri.etsi.org/TrstSvc/TrustedList/SvcInfoExt/QCNoSSCD";
	static final String UNKNOWN = "http://example.org/qualifier";
	/**
	 * The blank makes URI.create reject this string, so it serves as an invalid URI.
	 */
	static final String INVALID = "http://a b";

	/**
	 * TSLResultRow is an inner class, so it needs an enclosing result; that result is built with
	 * all arguments null here.
	 */
	static TSLResultRow row() {
		return new TSLEvaluationResult(null, null, null, null).new TSLResultRow();
	}

	@Test
	void endEntityResultsOfOneRowMergeQualifiersAndInformation() throws Exception {
		TspProcessingContainter tsp = TspProcessingContainterTest.load("/with-ski.pem");
		tsp.setsType(CA_QC);
		TSLEvaluationResult result = new TSLEvaluationResult(null, tsp.getCertHash(), new Date(), new Date());
		// addRow also adds the row to the result, so getTslResults holds exactly this row.
		TSLResultRow row = TslEvaluationExample.addRow(result, tsp);
		assertEquals(List.of(row), result.getTslResults());

		TSLEndEntityResult first = row.new TSLEndEntityResult(TslEvaluationExample.qualifiers(QC_WITH_SSCD));
		first.addAdditionalServiceInformation("http://uri.etsi.org/TrstSvc/TrustedList/SvcInfoExt/ForeSignatures");
		TSLEndEntityResult second = row.new TSLEndEntityResult(TslEvaluationExample.qualifiers(QC_NO_SSCD));

		// The second end-entity result is expected to list its own qualifier first and then the
		// one given to the first result of the same row.
		assertEquals(List.of(URI.create(QC_NO_SSCD), URI.create(QC_WITH_SSCD)), second.getEvaluatedQualifier());
		// Information added through the first end-entity result is expected to be visible through
		// the second as well.
		assertEquals(first.getAdditionalServiceInformation(), second.getAdditionalServiceInformation());
		assertEquals(tsp.getCertSubDN(), second.getCertSubjectName());
		assertEquals(tsp.getCertHash(), second.getFingerprint());
	}

	@Test
	void evaluatedQualifierSkipsEmptyAndInvalidUris() throws Exception {
		// Mixes a known URI, an unknown but valid URI and an invalid one; the test expects only
		// the two valid URIs, in their given order.
		List<QualifierType> qualifiers = TslEvaluationExample.qualifiers(QC_WITH_SSCD + "," + UNKNOWN + "," + INVALID);
		// A qualifier whose URI was never set, so it stays null.
		qualifiers.add(new QualifierType());
		assertEquals(List.of(URI.create(QC_WITH_SSCD), URI.create(UNKNOWN)),
				row().new TSLEndEntityResult(qualifiers).getEvaluatedQualifier());

		// When no URI is valid, the result is null rather than an empty list; the same holds when
		// there are no qualifiers.
		assertNull(row().new TSLEndEntityResult(TslEvaluationExample.qualifiers(INVALID)).getEvaluatedQualifier());
		assertNull(row().new TSLEndEntityResult().getEvaluatedQualifier());
	}

	@Test
	void evaluatedServiceTypeIdentifier() throws Exception {
		TSLResultRow row = row();
		TSLEndEntityResult endEntity = row.new TSLEndEntityResult();
		// The status type is set after the end-entity result was created, and the new value is
		// still expected to appear.
		row.setTspStatusType(CA_QC);
		assertEquals(URI.create(CA_QC), endEntity.getEvaluatedServiceTypeIdentifier());

		row.setTspStatusType("");
		// Both an empty and an unparseable status type are expected to give null.
		assertNull(endEntity.getEvaluatedServiceTypeIdentifier());
		row.setTspStatusType(INVALID);
		assertNull(endEntity.getEvaluatedServiceTypeIdentifier());
	}
}
