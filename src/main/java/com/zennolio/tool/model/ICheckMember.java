/*
 * Callback that receives a member summary object for checking.
 */
package com.zennolio.tool.model;

import com.velvatro.tempusmall.model.MeberSummaryInfo;

public interface ICheckMember {

	public void checkMember(MeberSummaryInfo mMember);
}
