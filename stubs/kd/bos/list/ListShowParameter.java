// Stand-in for the platform's list show parameter: a list form narrowed by a filter.
package kd.bos.list;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

public class ListShowParameter extends FormShowParameter {
    private QFilter listFilter;

    public QFilter getListFilter() {
        return listFilter;
    }

    public void setListFilter(QFilter listFilter) {
        this.listFilter = listFilter;
    }

    @Override
    public String toString() {
        return super.toString() + " filter=" + listFilter;
    }
}
