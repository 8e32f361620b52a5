// Stand-in for the platform's form view: the page a plug-in works on.
package kd.bos.form;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);
}
