/*
 * Data-report outcomes: failure gets ReporteErrorMsg, success gets ReportedDataCallback; neither
 * class declares fields.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnReportedDataListener {
    void reporteError(ReporteErrorMsg reporteErrorMsg);

    void reporteSuccess(ReportedDataCallback reportedDataCallback);
}
