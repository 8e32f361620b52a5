// Stand-in for the platform's form view: records and prints what it is asked to show.
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;

public class PlainFormView implements IFormView {
    private final FormShowParameter formShowParameter;
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> errorNotifications = new ArrayList<>();

    public PlainFormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /**
     * Only records and prints the parameter, where the platform's view opens the form for the
     * user.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        System.out.println("[view] show form " + parameter);
    }

    @Override
    public void showErrorNotification(String message) {
        errorNotifications.add(message);
        System.out.println("[view] error: " + message);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getErrorNotifications() {
        return errorNotifications;
    }
}
