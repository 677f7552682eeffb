/*
 * Describes the "Check for running processes" action to the editor. Its properties cover what to
 * check (installed launchers and additional executables), how to close them, whether an ignore
 * button appears, the close timeout and the dialog message. Elevation defaults to NONE and the
 * failure strategy to QUIT. As a SequenceValidator it answers placement queries with fixed
 * results, independent of the bean and list passed in.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.FailureStrategy;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.misc.CheckRunningProcessesAction;

import java.util.List;

@RegisteredBeanInfo
public class CheckRunningProcessesActionBeanInfo extends SystemActionBeanInfo implements SequenceValidator {

    private static final String includeLaunchersProperty = "includeLaunchers";
    private static final String additionalExecutablesProperty = "additionalExecutables";
    private static final String closeStrategyProperty = "closeStrategy";
    private static final String allowIgnoreProperty = "allowIgnore";
    private static final String timeOutProperty = "timeOut";
    private static final String messageProperty = "message";

    public CheckRunningProcessesActionBeanInfo() {
        super("Check for running processes", "Check for installed launchers and additional running processes on Windows and macOS.", "Miscellaneous", true, false, null, CheckRunningProcessesAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(includeLaunchersProperty, getBeanClass(), "Include launchers", "If selected, the operation will check for running launchers in the current installation directory."));
        // The split literals join into the plain text ${installer:sys.installationDir}/ inside the
        // help string, which shows users the prefix to type before paths under the installation
        // directory.
        addPropertyDescriptor(FilePropertyDescriptor.create(additionalExecutablesProperty, getBeanClass(), "Additional executables",
                BeanInfoUtils.reference("additional executables", "that should be checked") + " From relative files, only the file name is used for comparison. This enables checking for executables with an unknown location. " +
                        "To reference executables relative to your installation directory, please prefix them with ${installer:" + "sys.installationDir" + "}/. This is an optional property.", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(closeStrategyProperty, getBeanClass(), "Close strategy", "The strategy used when processes are running."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(allowIgnoreProperty, getBeanClass(), "Ignore button", "Add an ignore button to the dialog. The action will return successfully if the user clicks this button."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(timeOutProperty, getBeanClass(), "Time out for close", "The time out for the soft close strategy in milliseconds."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(messageProperty, getBeanClass(), "Message", "The message to be displayed at the top of the dialog."));
        // QUIT is set as the default failure strategy only after all property descriptors are
        // registered.
        setDefaultFailureStrategy(FailureStrategy.QUIT);
    }

    /**
     * Returns 0 for every bean and list, so the suggested insert position is always the head of
     * the list, whatever it already contains, including an empty list.
     */
    @Override
    public int getInsertIndex(Bean bean, List list) {
        return 0;
    }

    /**
     * Returns false for every pair of beans, so no other bean is ever reported as a barrier
     * relative to this one.
     */
    @Override
    public boolean isBarrier(Bean otherBean, Bean currentBean) {
        return false;
    }
}
