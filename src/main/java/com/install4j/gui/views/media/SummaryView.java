/*
 * Represents one kind of media file in the media wizard. The static factory maps a type number to
 * a concrete subclass, which binds a MediaType and builds its pages once addChild hands it a
 * ComponentView. The accessors create the common pages lazily and cache them in fields, so
 * accessors that map to the same field return the same page instance. clearCommonSteps drops that
 * cache whenever the view changes, so pages are never carried over to another view. Subclasses
 * list their pages in getPages; getWizardSteps filters and de-duplicates that list by id, and
 * writeHtml walks the result to emit the report items.
 */
package com.install4j.gui.views.media;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.LauncherReference;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.variables.Variable;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.macos.FolderArchiveStep;
import com.install4j.gui.views.macos.MacFolderStep;
import com.install4j.gui.views.macos.SingleBundleArchiveStep;
import com.install4j.gui.views.macos.SingleBundleStep;
import com.install4j.gui.views.media.customize.MediaOptionsPanel;
import com.install4j.gui.views.media.customize.MediaSettingsPanel;
import com.install4j.gui.views.media.customize.steps.AutoUpdateOptionsStep;
import com.install4j.gui.views.media.customize.steps.BeanListStep;
import com.install4j.gui.views.media.customize.steps.DownloadUrlStep;
import com.install4j.gui.views.media.customize.steps.ExcludeElementsStep;
import com.install4j.gui.views.media.windows.WindowsArchiveStep;
import com.install4j.gui.views.media.windows.WindowsStep;
import com.install4j.gui.views.media2.LinuxDebMedia;
import com.install4j.gui.views.media2.LinuxRpmMedia;
import com.install4j.gui.views.media2.UnixArchiveMedia;
import com.install4j.gui.views.media2.UnixGuiInstallerMedia;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * A media file type of the media wizard. It creates media files of its type and the wizard pages
 * that edit them; the pages are built for the view that the type is added to. Besides the pages of
 * its own, every type can use the common pages that this class provides.
 */
public abstract class SummaryView {

    /**
     * Fallback title, used by getTitle when getDisplayName returns null.
     */
    private final String name;
    /**
     * Only create assigns this flag, so an instance built directly through a subclass constructor
     * keeps true.
     */
    private boolean multiPlatform = true;

    /**
     * The media file that the pages read and write. It is null until bind, init or setConfig runs,
     * and getPlatformId then yields null.
     */
    private MediaType config;
    /**
     * The view that the cached pages were built for. init resets it to null, and addChild sets it
     * before any page is created.
     */
    private ComponentView view;

    /**
     * The common pages, created lazily by their accessors. Each stays null until its accessor
     * first runs and is nulled again by clearCommonSteps, so the next view gets fresh instances.
     */
    private MediaSettingsPanel installDirStep;
    private MediaOptionsPanel optionsStep;
    private ExcludedLaunchersStep launchersStep;
    private ExcludeElementsStep customizeStep;
    private DownloadUrlStep componentsStep;
    private VariableOverridesStep variablesStep;
    private AutoUpdateOptionsStep updatesStep;
    /**
     * Built through the overridable createJrePage, so a subclass can supply its own JRE page and
     * it is still cached here.
     */
    private MediaStep jreStep;
    private FinishStep finishStep;

    protected SummaryView(String name) {
        this.name = name;
    }

    /**
     * Creates the media file type with the given number. Types 1 and 5 are the Windows types, the
     * only ones that are available without the multi-platform edition.
     */
    public static SummaryView create(int id) {
        SummaryView type;
        // Example: 6 gives a UnixArchiveMedia and 5 a WindowsArchiveStep. Any number outside 1 to
        // 10, such as 0 or 11, throws instead of returning null.
        switch (id) {
            case 1:
                type = new WindowsStep();
                break;
            case 2:
                type = new UnixGuiInstallerMedia();
                break;
            case 3:
                type = new SingleBundleStep();
                break;
            case 4:
                type = new MacFolderStep();
                break;
            case 5:
                type = new WindowsArchiveStep();
                break;
            case 6:
                type = new UnixArchiveMedia();
                break;
            case 7:
                type = new LinuxRpmMedia();
                break;
            case 8:
                type = new LinuxDebMedia();
                break;
            case 9:
                type = new SingleBundleArchiveStep();
                break;
            case 10:
                type = new FolderArchiveStep();
                break;
            default:
                throw new IllegalArgumentException("Unknown media file type " + id);
        }
        // Set after construction, so the flag depends only on the number: 1 and 5 give false, and
        // every other accepted number gives true.
        type.multiPlatform = id != 1 && id != 5;
        return type;
    }

    /**
     * Makes the given media file the one that this type describes.
     */
    public void bind(MediaType mediaType) {
        // Only swaps the media file. Pages that are already cached stay in place, unlike init,
        // which also clears them.
        config = mediaType;
    }

    /**
     * Binds the media file and drops the pages, so they are built anew for the next view.
     */
    public void init(MediaType mediaType) {
        bind(mediaType);
        // Until the next addChild, any accessor call would build its page with a null view.
        view = null;
        clearCommonSteps();
    }

    /**
     * Builds the pages of this type for the given view.
     */
    public void addChild(ComponentView view) {
        // Must come first, because every accessor passes this field to the page constructors.
        this.view = view;
        // Drops any page cached for a previous view, so the accessors build new pages for this
        // one.
        clearCommonSteps();
        // createSteps runs before initComponents so that pages which depend on others find them
        // already created.
        createSteps();
        initComponents();
    }

    private void clearCommonSteps() {
        installDirStep = null;
        optionsStep = null;
        launchersStep = null;
        customizeStep = null;
        componentsStep = null;
        variablesStep = null;
        updatesStep = null;
        jreStep = null;
        finishStep = null;
    }

    public ComponentView getView() {
        return view;
    }

    public String getTitle() {
        String displayName = getDisplayName();
        // Example: a subclass that does not override getDisplayName gets the name passed to its
        // constructor.
        return displayName != null ? displayName : name;
    }

    /**
     * The name shown for the type, or null to use the name given to the constructor.
     */
    protected String getDisplayName() {
        return null;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    public abstract Icon getIcon();

    /**
     * Returns whether the type needs the multi-platform edition.
     */
    public boolean requiresMultiPlatform() {
        return multiPlatform;
    }

    /**
     * Creates a new media file of this type for the project and binds it.
     */
    public abstract void createConfig(ProjectTemplateConfig projectConfig);

    protected void setConfig(MediaType mediaType) {
        config = mediaType;
    }

    public MediaType getConfig() {
        return config;
    }

    /**
     * The platform of the bound media file.
     */
    protected String getPlatformId() {
        // Null when no media file is bound. getInstallDirStep and createJrePage hand this value to
        // the pages they create.
        return config != null ? config.getPlatform() : null;
    }

    /**
     * Creates the pages that do not depend on others. Called when the type is added to a view.
     */
    protected void createSteps() {
    }

    /**
     * Creates the pages that depend on the ones of {@link #createSteps()}.
     */
    protected void initComponents() {
    }

    /**
     * The pages of this type in wizard order. Null entries are skipped.
     */
    protected abstract WizardStep[] getPages();

    /**
     * The included pages of {@link #getPages()}, each id only once.
     */
    public List<WizardStep> getWizardSteps() {
        // LinkedHashMap keeps the order of getPages, and putIfAbsent keeps the first page for each
        // id. Example: pages [A, null, B excluded, A again] yield [A]. A page returned by two
        // accessors is therefore listed once.
        Map<String, WizardStep> steps = new LinkedHashMap<>();
        for (WizardStep step : getPages()) {
            if (step != null && step.isIncluded()) {
                steps.putIfAbsent(step.getName(), step);
            }
        }
        // Returns a new list, so callers may change it without affecting the cached pages.
        return new ArrayList<>(steps.values());
    }

    /**
     * Writes the settings of every page for the bound media file as list items.
     */
    public void writeHtml(PrintWriter w) {
        for (WizardStep step : getWizardSteps()) {
            // Identity test against the cached finish page, which holds no settings. Only
            // getFinish creates a FinishStep, so this test is enough to leave it out.
            if (step == finishStep) {
                continue;
            }
            // Each report item opens with the page title and a colon, holds the page's own report,
            // and is closed right after it.
            w.print(HtmlReportExporter.listItemOpen(step.getTitle() + ":"));
            step.writeReport(w, config);
            w.print("</li>");
        }
    }

    /**
     * Creates the page with the options of the media file.
     */
    protected MediaOptionsPanel createOptionsPanel(ComponentView view) {
        // Hook for subclasses that need a specialized options page. getOptionsStep calls it once
        // per view.
        return new MediaOptionsPanel(view);
    }

    /**
     * Creates the page on which a JRE bundle is chosen.
     */
    protected MediaStep createJrePage(ComponentView view) {
        // Takes the platform of the media file bound at the time of the call, so the file should
        // be bound before the first getJreStep.
        return new BundledJrePage(view, getPlatformId());
    }

    protected MediaSettingsPanel getInstallDirStep() {
        if (installDirStep == null) {
            // The platform id is read once, at creation. Rebinding through bind does not update
            // the cached page.
            installDirStep = new MediaSettingsPanel(view, getPlatformId());
        }
        return installDirStep;
    }

    protected MediaOptionsPanel getOptionsStep() {
        if (optionsStep == null) {
            optionsStep = createOptionsPanel(view);
        }
        return optionsStep;
    }

    protected MediaStep getLaunchersStep() {
        if (launchersStep == null) {
            // Inclusion is decided only at creation, from the media file bound at that moment; a
            // later bind does not change it.
            launchersStep = new ExcludedLaunchersStep(view);
            // Media files that name their one launcher do not exclude launchers.
            launchersStep.setIncluded(!(config instanceof LauncherReference));
        }
        return launchersStep;
    }

    protected ExcludeElementsStep getCustomizeStep() {
        if (customizeStep == null) {
            customizeStep = new ExcludeElementsStep(view);
        }
        return customizeStep;
    }

    protected DownloadUrlStep getComponentsStep() {
        if (componentsStep == null) {
            componentsStep = new DownloadUrlStep(view);
        }
        return componentsStep;
    }

    protected MediaStep getVariableOverridesStep() {
        if (variablesStep == null) {
            variablesStep = new VariableOverridesStep(view);
        }
        return variablesStep;
    }

    protected AutoUpdateOptionsStep getUpdatesStep() {
        if (updatesStep == null) {
            updatesStep = new AutoUpdateOptionsStep(view);
        }
        return updatesStep;
    }

    protected MediaStep getJreStep() {
        if (jreStep == null) {
            jreStep = createJrePage(view);
        }
        return jreStep;
    }

    protected MediaStep getFinish() {
        if (finishStep == null) {
            finishStep = new FinishStep(view);
        }
        return finishStep;
    }

    public WizardStep getFileStep() {
        // The slot accessors below map wizard slots onto the cached common pages. Several slots
        // share one instance, for example getEnvironmentStep and getVariablesStep, and
        // getWizardSteps lists such a page once.
        return getLaunchersStep();
    }

    public WizardStep getLanguageStep() {
        return getOptionsStep();
    }

    public WizardStep getSplashStep() {
        return getCustomizeStep();
    }

    public WizardStep getRegistryStep() {
        return getCustomizeStep();
    }

    public WizardStep getEnvironmentStep() {
        return getVariableOverridesStep();
    }

    public WizardStep getVariablesStep() {
        return getVariableOverridesStep();
    }

    public WizardStep getServiceStep() {
        return getUpdatesStep();
    }

    public WizardStep getSummaryStep() {
        return getUpdatesStep();
    }

    public WizardStep getShortcutStep() {
        return getOptionsStep();
    }

    public WizardStep getFinishStep() {
        return getFinish();
    }

    /**
     * Page on which launchers are excluded from the media file.
     */
    private static class ExcludedLaunchersStep extends BeanListStep<LauncherConfig> {
        /**
         * Uses the class name as the page id, which keeps the id the same for every instance of
         * this page.
         */
        private static final String STEP_ID = ExcludedLaunchersStep.class.getName();

        private ExcludedLaunchersStep(ComponentView view) {
            super(view, STEP_ID);
        }

        @Override
        protected List<LauncherConfig> getAllItems() {
            // The candidates are all launchers of the current project configuration. The ones
            // selected on this page are excluded from the media file.
            return getGuiContext().currentConfig().getPropertyConfig().getLaunchers();
        }

        @Override
        protected List<String> getSelectedIds() {
            // The selection is read from the media file being edited, not from the one bound to
            // the outer type.
            return getEditor().getMediaType().getExcludedLaunchers();
        }

        @Override
        protected String getIntro() {
            return "In this step, you can exclude launchers that should not be distributed with this media file.";
        }

        @Override
        protected String getSummaryTitle() {
            return "Excluded launchers";
        }

        @Override
        public String getTitle() {
            return "Excluded launchers";
        }

        @Override
        protected String getLabel() {
            return "Select launchers that are not included in this media file";
        }
    }

    /**
     * Page on which compiler variables get values for this media file only.
     */
    private static class VariableOverridesStep extends MediaStep {
        /**
         * Page id passed to the base class. STEP_KEY is the help topic.
         */
        private static final String STEP_ID = VariableOverridesStep.class.getName();
        private static final String STEP_KEY = "install4j.steps.media.steps.compilerVariables";

        /**
         * Name and value rows edited in the table. They reach the media file only through save.
         */
        private VariableTableModel tableModel;
        private JTable table;
        private JButton addButton;
        private JButton removeButton;

        private VariableOverridesStep(ComponentView view) {
            super(view, STEP_ID);
            // Calls the overridden initComponents, createPanel and addListeners in that order, so
            // the table and buttons exist before they are laid out and wired.
            init();
        }

        @Override
        public String getTitle() {
            return "Compiler variables";
        }

        @Override
        protected String getDescription() {
            return "Override compiler variables for this media file";
        }

        @Override
        public String getStepKey() {
            return STEP_KEY;
        }

        @Override
        protected void initComponents() {
            super.initComponents();
            tableModel = new VariableTableModel();
            table = new JTable(tableModel);
            // Single selection, so Remove always acts on exactly one row.
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            addButton = new JButton("Add");
            removeButton = new JButton("Remove");
        }

        @Override
        protected void addListeners() {
            super.addListeners();
            addButton.addActionListener(e -> {
                // Appends an empty row and marks the media file as modified; the row is written
                // only by a later save.
                tableModel.addRow();
                getView().setModified(true);
            });
            removeButton.addActionListener(e -> {
                // Cancelling an active edit first keeps the editor from writing its text into a
                // row that is removed or shifted by the removal.
                if (table.isEditing()) {
                    table.getCellEditor().cancelCellEditing();
                }
                int row = table.getSelectedRow();
                // getSelectedRow returns -1 when no row is selected, and then nothing is removed
                // or marked modified.
                if (row >= 0) {
                    tableModel.removeRow(row);
                    getView().setModified(true);
                }
            });
        }

        @Override
        protected JPanel createPanel() {
            // Two columns: the table grows on the left and the buttons sit on the right. The table
            // spans two rows and the last row grows, which keeps both buttons at the top.
            JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[grow][]", "[][][grow]"));
            panel.add(new DescriptionTextArea("Compiler variables that are defined in the General Settings step can be given other values for this media file. Variables that are not defined there are added as new compiler variables."), "growx, spanx");
            panel.add(new JScrollPane(table), "grow, spany 2");
            panel.add(addButton, "growx");
            panel.add(removeButton, "growx, aligny top");
            return panel;
        }

        @Override
        public void load() {
            super.load();
            // Copies names and values into new arrays, so table edits do not touch the Variable
            // objects until save.
            tableModel.load(getView().getMediaType().getScriptSettings().getVariables());
        }

        @Override
        public void save() {
            if (table.isEditing()) {
                // Committing a pending cell edit first makes sure the typed text is in the rows
                // before they are read.
                table.getCellEditor().stopCellEditing();
            }
            List<Variable> variables = getView().getMediaType().getScriptSettings().getVariables();
            // Replaces the list in place. Rows with a blank name are dropped, and names are
            // trimmed but values are not. Example: rows [" A ", "1"] and ["", "2"] produce one
            // variable A with value 1.
            variables.clear();
            for (String[] row : tableModel.rows) {
                if (!row[0].trim().isEmpty()) {
                    Variable variable = new Variable(getView().getMediaType().getProject());
                    variable.setName(row[0].trim());
                    variable.setValue(row[1]);
                    variables.add(variable);
                }
            }
        }

        @Override
        public boolean isValid() {
            if (table.isEditing()) {
                // Commits a pending edit so the duplicate check sees the typed text.
                table.getCellEditor().stopCellEditing();
            }
            // Compares each row with every earlier row on trimmed names, skipping blank ones.
            // Example: "x" and " x " collide, so an error is shown and false returned at the
            // second of them.
            for (int i = 0; i < tableModel.rows.size(); i++) {
                for (int j = 0; j < i; j++) {
                    String name = tableModel.rows.get(i)[0].trim();
                    if (!name.isEmpty() && name.equals(tableModel.rows.get(j)[0].trim())) {
                        showError("The compiler variable \"" + name + "\" is overridden more than once.", table);
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public void printSummary(PrintWriter w, MediaType mc) {
            // The report reads the variables stored in the given media file, not the rows
            // currently in the table.
            HtmlReportExporter.writeConfigEntries(w, mc.getScriptSettings().getVariables(), "No overridden compiler variables");
        }

        private static class VariableTableModel extends AbstractTableModel {
            /**
             * Each row is a two-element array of name and value. The outer page reads this list
             * directly in save and isValid.
             */
            private final List<String[]> rows = new ArrayList<>();

            private void load(List<? extends Variable> variables) {
                rows.clear();
                for (Variable variable : variables) {
                    rows.add(new String[]{variable.getName(), variable.getValue()});
                }
                fireTableDataChanged();
            }

            private void addRow() {
                rows.add(new String[]{"", ""});
                // The new row is always the last one, so with 3 rows after the add, row index 2 is
                // reported as inserted.
                fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
            }

            private void removeRow(int row) {
                rows.remove(row);
                fireTableRowsDeleted(row, row);
            }

            @Override
            public int getRowCount() {
                return rows.size();
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int column) {
                return column == 0 ? "Variable name" : "Value";
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Both the name and the value column can be edited in place.
                return true;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                return rows.get(rowIndex)[columnIndex];
            }

            @Override
            public void setValueAt(Object value, int rowIndex, int columnIndex) {
                // Null is stored as an empty string, so the trim calls in save and isValid always
                // have a string to work on.
                rows.get(rowIndex)[columnIndex] = value == null ? "" : value.toString();
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        }
    }

    /**
     * Last page of the wizard. It has no settings of its own.
     */
    private static class FinishStep extends MediaStep {
        /**
         * Page id passed to the base class. STEP_KEY is the help topic; the id also lets writeHtml
         * skip this page.
         */
        private static final String STEP_ID = FinishStep.class.getName();
        private static final String STEP_KEY = "install4j.steps.media.steps.finished";

        private FinishStep(ComponentView view) {
            super(view, STEP_ID);
            // Builds the single description panel through the usual init sequence.
            init();
        }

        @Override
        public String getTitle() {
            return "Finished";
        }

        @Override
        public String getStepKey() {
            return STEP_KEY;
        }

        @Override
        protected JPanel createPanel() {
            JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
            panel.add(new DescriptionTextArea("The media file wizard has collected all information for the media file.\n\n" +
                    "Click \"Finish\" to save the media file. You can build it in the \"Build\" step."), "growx");
            return panel;
        }

        /**
         * The finish page holds no settings, so it adds nothing to the report.
         */
        @Override
        public void printSummary(PrintWriter w, MediaType mc) {
        }
    }
}
