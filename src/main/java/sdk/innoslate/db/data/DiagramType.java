package sdk.innoslate.db.data;

/**
 * The type of a {@link Diagram}.
 */
public enum DiagramType {
	/**
	 * Denotes an LML Hierarchy Diagram.
	 */
	LML_HIERARCHY,
	/**
	 * Denotes an LML Action Diagram.
	 */
	LML_ACTION,
	/**
	 * Denotes an LML Asset Diagram.
	 */
	LML_ASSET,
	/**
	 * Denotes an LML N2 Diagram.
	 */
	LML_N2,
	/**
	 * Denotes an LML I2 Diagram.
	 */
	LML_I2,
	/**
	 * Denotes an LML Timeline Diagram.
	 */
	LML_TIMELINE,
	/**
	 * Denotes an LML Organization Diagram.
	 */
	LML_ORGANIZATION,
	/**
	 * Denotes an LML Risk Diagram.
	 */
	LML_RISK,
	/**
	 * Denotes an LML Location Diagram.
	 */
	LML_LOCATION,
	/**
	 * Denotes an LML Gantt Chart.
	 */
	LML_GANTT_CHART,
	/**
	 * Denotes an LML Spider Diagram.
	 */
	LML_SPIDER_DIAGRAM,
	/**
	 * Denotes an LML Trace Spider Diagram.
	 */
	LML_SPIDER_DIAGRAM_TRACE,
	/**
	 * Denotes an LML Custom Spider Diagram.
	 */
	LML_SPIDER_DIAGRAM_CUSTOM,
	/**
	 * Denotes a Radar Diagram.
	 */
	RADAR_DIAGRAM,
	/**
	 * Denotes an IDEF0 Diagram.
	 */
	IDEF0_DIAGRAM,
	/**
	 * Denotes an A-0 Diagram.
	 */
	A0_DIAGRAM,
	/**
	 * Denotes a Tree.
	 */
	TREE,
	/**
	 * Denotes a general Input/Output Diagram.
	 */
	PHYSICAL_INPUT_OUTPUT_DIAGRAM,
	/**
	 * Denotes an LML Input/Output Diagram.
	 */
	LML_PHYSICAL_INPUT_OUTPUT_DIAGRAM,
	/**
	 * Denotes a Document Hierarchy Diagram.
	 */
	DOCUMENT_HIERARCHY,
	/**
	 * Denotes a Document Tree.
	 */
	DOCUMENT_TREE,
	/**
	 * Denotes a UML Class Diagram.
	 */
	UML_CLASS,
	/**
	 * Denotes a SysML Activity Diagram.
	 */
	SYSML_ACTIVITY,
	/**
	 * Denotes a SysML Package Diagram.
	 */
	SYSML_PACKAGE,
	/**
	 * Denotes a SysML Parametric Diagram.
	 */
	SYSML_PARAMETRIC,
	/**
	 * Denotes a SysML Requirements Diagram.
	 */
	SYSML_REQUIREMENTS,
	/**
	 * Denotes a SysML Internal Block Diagram.
	 */
	SYSML_IBD,
	/**
	 * Denotes a SysML Block Definition Diagram.
	 */
	SYSML_BDD,
	/**
	 * Denotes a SysML Sequence Diagram.
	 */
	SYSML_SEQUENCE,
	/**
	 * Denotes a SysML State Machine Diagram.
	 */
	SYSML_STATE_MACHINE,
	/**
	 * Denotes a SysML Use Case Diagram.
	 */
	SYSML_USE_CASE,
	/**
	 * Denotes a UML State Machine Diagram.
	 */
	UML_STATE_MACHINE,
	/**
	 * Denotes a UML Activity Diagram.
	 */
	UML_ACTIVITY,
	/**
	 * Denotes a UML Sequence Diagram.
	 */
	UML_SEQUENCE,
	/**
	 * Denotes a UML Use Case Diagram.
	 */
	UML_USE_CASE,
	/**
	 * Denotes a BPMN Business Process Model Diagram.
	 */
	BPMN_BUSINESS_PROCESS_MODEL,
	/**
	 * Denotes a Document CONOPS Diagram.
	 */
	DOCUMENT_CONOPS,
	/**
	 * Denotes a Layer Diagram.
	 */
	LAYER,
	/**
	 * Denotes an LML ICD.
	 */
	LML_ICD,
}
