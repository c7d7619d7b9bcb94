/*
 * Maps dataset names to constants: getDataset matches case-insensitively, so "cmip5" gives
 * DATASET_CMIP5, and any name with no match gives DATASET_NONE.
 */
package org.meldevo.api.jobdetails;

public enum Dataset {
	DATASET_NONE("none"),
	
	DATASET_CMIP5("CMIP5"),
	DATASET_MME_3MON("MME_3MONTH"),
	DATASET_MME_6MON("MME_6MONTH"),
	DATASET_MODEL("MODEL");
	
	public String datasetName;
	
	Dataset(String name){
		datasetName = name;
	}

	public static Dataset getDataset(String name){
		for (Dataset dataset : values()){
			if (dataset.datasetName.compareToIgnoreCase(name) == 0){
				return dataset;
			}
		}
		
		return DATASET_NONE;
	}
}
