// Stand-in for the platform's form operation: the source of an operation event, carrying its option.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public class FormOperate {
    private final OperateOption option;

    public FormOperate(OperateOption option) {
        this.option = option;
    }

    public OperateOption getOption() {
        return option;
    }
}
