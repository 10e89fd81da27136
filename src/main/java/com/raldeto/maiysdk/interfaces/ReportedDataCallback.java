/*
 * Payload for OnReportedDataListener.reporteSuccess; it declares no fields, so it carries nothing.
 */
package com.raldeto.maiysdk.interfaces;

public class ReportedDataCallback {
}
