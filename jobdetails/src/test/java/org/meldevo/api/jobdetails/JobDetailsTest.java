/*
 * Unit tests for the job-detail classes and lookups. They check that HTML summaries are built from
 * the fields that are set and that markup characters in them are escaped. They also check that
 * name lookups fall back to NONE values for unknown names.
 */
package org.meldevo.api.jobdetails;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JobDetailsTest {
	
	@Test
	void modelSummaryShowsHindcastYearOnlyForHindcast() {
		JobDetailsModel model = new JobDetailsModel();
		model.setDataset("MODEL");
		// The type is given in lower case, yet the hindcast year line is still expected in the
		// summary.
		model.setType("hindcast");
		model.setHindcast_year("1991");
		model.addVariable("prec");
		model.addVariable("t2m");
		String summary = model.getHTMLSummary();
		assertTrue(summary.contains("<strong>HINDCAST Year:</strong> 1991<br/>"));
		assertTrue(summary.contains("<strong>Variables:</strong> prec, t2m<br/>"));
		
		// The year stays set, but once the type changes to FORECAST the line must disappear.
		model.setType("FORECAST");
		assertFalse(model.getHTMLSummary().contains("HINDCAST Year"));
	}
	
	@Test
	void summariesEscapeHtml() {
		JobDetailsMME mme = new JobDetailsMME();
		mme.setDataset("MME_3MONTH");
		mme.setMethod("<b>GAUS</b>");
		mme.addPeriod("A & B");
		String summary = mme.getHTMLSummary();
		assertTrue(summary.contains("<strong>Method:</strong> &lt;b&gt;GAUS&lt;/b&gt;<br/>"));
		assertTrue(summary.contains("<strong>Period:</strong> A &amp; B<br/>"));
		
		JobDetailsCMIP5 cmip5 = new JobDetailsCMIP5();
		cmip5.setDataset("CMIP5");
		cmip5.setCode("<AD&>");
		// Exact equality pins the whole format, including the blank break after the dataset line
		// and the newlines.
		assertEquals("<strong>Dataset:</strong> CMIP5<br/><br/>\n<strong>CODE:</strong> &lt;AD&amp;&gt;<br/>\n", cmip5.getHTMLSummary());
	}
	
	@Test
	void lookupsIgnoreCaseAndFallBackForUnknownNames() {
		// The lower-case name still matches, and ERA5 gives DATASET_NONE instead of an error.
		assertEquals(Dataset.DATASET_MME_3MON, Dataset.getDataset("mme_3month"));
		assertEquals(Dataset.DATASET_NONE, Dataset.getDataset("ERA5"));
		assertEquals(JobStatus.COMPLETE, JobStatus.getJobStatus("COMPLETE"));
		assertEquals(JobStatus.NONE, JobStatus.getJobStatus("Paused"));
	}
}
