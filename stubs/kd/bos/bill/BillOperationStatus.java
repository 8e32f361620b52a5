// Stand-in for the platform's bill page statuses.
package kd.bos.bill;

public enum BillOperationStatus {
    EDIT
}
