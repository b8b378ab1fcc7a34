/*
 * Bundles five lists for the library feature: FAQ items as Know, Library1 entries, LibraryCount
 * second-level counts, LibraryDetail particulars and ThirdlyParticulars. Each list is held by
 * reference and is null until its setter runs, so readers must check for null.
 */
package com.fenlario.model.library;

import com.fenlario.common.entity.ThirdlyParticulars;

import java.io.Serializable;
import java.util.List;

public class CaseModel implements Serializable {

	/**
	 * Java serialization checks this fixed value when reading stored objects; changing it makes
	 * previously serialized CaseModel data fail to load.
	 */
	private static final long serialVersionUID = 8271732548919291390L;
	private List<Know> faqList;
	private List<Library1> libraryList;
	private List<LibraryCount> librarySecondList;
	private List<LibraryDetail> particularsList;
	private List<ThirdlyParticulars> thirdlyParticularsList;

	public List<Know> getFaqList() {
		return faqList;
	}

	public List<Library1> getLibraryList() {
		return libraryList;
	}

	public List<LibraryCount> getLibrarySecondList() {
		return librarySecondList;
	}

	public List<LibraryDetail> getParticularsList() {
		return particularsList;
	}

	public List<ThirdlyParticulars> getThirdlyParticularsList() {
		return thirdlyParticularsList;
	}

	public void setFaqList(List<Know> faqList) {
		this.faqList = faqList;
	}

	public void setLibraryList(List<Library1> libraryList) {
		this.libraryList = libraryList;
	}

	public void setLibrarySecondList(List<LibraryCount> librarySecondList) {
		this.librarySecondList = librarySecondList;
	}

	public void setParticularsList(List<LibraryDetail> particularsList) {
		this.particularsList = particularsList;
	}

	public void setThirdlyParticularsList(
			List<ThirdlyParticulars> thirdlyParticularsList) {
		this.thirdlyParticularsList = thirdlyParticularsList;
	}

}
