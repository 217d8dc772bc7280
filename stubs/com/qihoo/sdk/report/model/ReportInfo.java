// Stand-in for the missing report info of the 360 statistics SDK (com.qihoo.sdk.report.model.ReportInfo):
// a bean the store saves as it is (UploadFacade.saveInfo). No caller reads or sets a field of it.
package com.qihoo.sdk.report.model;

public class ReportInfo {
}
