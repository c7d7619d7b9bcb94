/*
 * Runs four jobs against the configured service: three built through setters and one from a raw
 * JSON string, each saved to its own zip file. Each test makes its own APIClient and catches its
 * own exceptions, so one failure does not stop the others. run blocks until the job ends, so main
 * executes them one after another.
 */
package org.meldevo.api.client.test;

import org.meldevo.api.client.APIClient;
import org.meldevo.api.jobdetails.Dataset;
import org.meldevo.api.jobdetails.JobDetailsCMIP5;
import org.meldevo.api.jobdetails.JobDetailsMME;
import org.meldevo.api.jobdetails.JobDetailsModel;

public class ClientTest {
	public static void modelTest() {
		try {
			APIClient client = new APIClient();
			
			JobDetailsModel model = new JobDetailsModel();
			model.setDataset(Dataset.DATASET_MODEL.datasetName);
			model.setType("FORECAST");
			model.setInstitute("APCC");
			model.setModel("SCOPS");
			model.addYearmonth("202002");
			model.addYearmonth("202002");
			model.addVariable("prec");
			model.addVariable("t2m");
			// A relative target resolves against the working directory.
			client.run(model,"model.zip");
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void mme3Test() {
		try {
			APIClient client = new APIClient();
			
			JobDetailsMME mme = new JobDetailsMME();
			mme.setDataset(Dataset.DATASET_MME_3MON.datasetName);
			mme.setType("FORECAST");
			mme.setMethod("GAUS");
			mme.addPeriod("Monthly mean");
			mme.addYearmonth("201909");
			mme.addVariable("prec");
			mme.addVariable("t2m");
			client.run(mme, "mme3.zip");

		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public static void cmip5Test() {
		try {
			APIClient client = new APIClient();
			
			JobDetailsCMIP5 cmip5 = new JobDetailsCMIP5();
			cmip5.setDataset(Dataset.DATASET_CMIP5.datasetName);
			cmip5.setCode("AD");
			
			client.run(cmip5, "cmip5.zip");
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}	

	public static void mme6Test() {
		try {
			APIClient client = new APIClient();
			// Passed to the String overload of run, whose parser tries the MME details class
			// first.
			String details = "{\"jobtype\":\"MME\",\"dataset\":\"MME_6MONTH\",\"type\":\"FORECAST\",\"method\":\"SCM\",\"variable\":[\"prec\",\"t2m\"],\"period\":[\"Monthly mean\"],\"yearmonth\":[\"201909\"]}";

			System.out.println(details);

			client.run(details, "mme6.zip");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
		modelTest();
		mme3Test();
		cmip5Test();
		mme6Test();
	}
}
