package com.install4j.config;

import com.ejt.editor.code.jdk.JdkConfiguration;
import com.ejt.editor.code.jdk.JdkType;
import com.ejt.runtime.jdk.model.JdkSettings;
import com.ejt.runtime.jdk.model.RuntimeJvmSet;
import com.exe4j.config.part.ConfigPart;
import com.install4j.config.jdk.JdkConfig;
import com.install4j.config.jdk.JdkEntry;

import org.jdom2.Element;

/**
 * The general settings as the steps of the IDE edit them: the application settings plus the JDK
 * whose classes the code editor knows. The JDK is referred to by its name among the JDKs that are
 * configured in the IDE.
 */
public class GeneralSettings extends ApplicationConfig implements JdkConfiguration<JdkConfig>, ConfigPart {
    private static final String JDK_TYPE_KEY = "jdkType";
    private static final String PROJECT_JDK_KEY = "projectJdk";

    private JdkType jdkType = JdkType.RUNTIME;
    private String projectJdkName = "";

    /**
     * General settings that belong to no project yet.
     */
    public GeneralSettings() {
        this(null);
    }

    public GeneralSettings(ProjectTemplateConfig project) {
        super(project);
    }

    @Override
    public JdkType getJdkType() {
        return jdkType;
    }

    @Override
    public void setJdkType(JdkType jdkType) {
        firePropertyChange(JDK_TYPE_KEY, this.jdkType, jdkType);
        this.jdkType = jdkType;
    }

    /**
     * Returns the configured JDK with the stored name, or null if no JDK of that name is
     * configured.
     */
    @Override
    public JdkConfig getProjectJdk() {
        for (Object jdk : CommonSettings.getInstance().getJdks()) {
            if (jdk instanceof JdkEntry && ((JdkEntry) jdk).getName().equals(projectJdkName)) {
                return (JdkEntry) jdk;
            }
        }
        return null;
    }

    @Override
    public void setProjectJdk(JdkConfig jdk) {
        String name = jdk != null ? jdk.getName() : "";
        fireStringChange(PROJECT_JDK_KEY, this.projectJdkName, name);
        this.projectJdkName = name;
    }

    /**
     * The JDK type as the runtime JVM set of the general settings step.
     */
    public RuntimeJvmSet getRuntimeJvmSet() {
        return jdkType == JdkType.JDK ? RuntimeJvmSet.PROJECT_JDK : RuntimeJvmSet.RUNNING_JVM;
    }

    public void setRuntimeJvmSet(RuntimeJvmSet runtimeJvmSet) {
        setJdkType(runtimeJvmSet == RuntimeJvmSet.PROJECT_JDK ? JdkType.JDK : JdkType.RUNTIME);
    }

    /**
     * The project JDK as one of the JDK entries of the IDE settings.
     */
    public JdkSettings<JdkEntry> getJdkSettings() {
        return new JdkSettings<JdkEntry>() {
            @Override
            public JdkEntry getProjectJdk() {
                return (JdkEntry) GeneralSettings.this.getProjectJdk();
            }

            @Override
            public void setProjectJdk(JdkEntry jdk) {
                GeneralSettings.this.setProjectJdk(jdk);
            }
        };
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        jdkType = readEnum(element, JDK_TYPE_KEY, jdkType);
        projectJdkName = readString(element, PROJECT_JDK_KEY, projectJdkName);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeEnum(element, JDK_TYPE_KEY, jdkType);
        writeString(element, PROJECT_JDK_KEY, projectJdkName);
    }
}
