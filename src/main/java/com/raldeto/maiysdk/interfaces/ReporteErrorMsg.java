/*
 * Payload for OnReportedDataListener.reporteError; it declares no fields, so it carries nothing.
 */
package com.raldeto.maiysdk.interfaces;

public class ReporteErrorMsg {
}
