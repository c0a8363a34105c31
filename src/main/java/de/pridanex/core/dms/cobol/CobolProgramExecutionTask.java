/*
 * Adds the parameter array for a program call to the shared task state in CobolTask, and renders
 * program name and parameters as a German text.
 */
package de.pridanex.core.dms.cobol;

public class CobolProgramExecutionTask extends CobolTask {

    private Object[] params;

    public CobolProgramExecutionTask(DefaultCobolEngine defaultCobolEngine, String program, Object[] params,
            String charset, boolean autoCancel) {
        // Delegates with a null linkage signature.
        this(defaultCobolEngine, program, null, params, charset, autoCancel);
    }

    public CobolProgramExecutionTask(DefaultCobolEngine defaultCobolEngine, String program, String linkageSignature,
            Object[] params, String charset, boolean autoCancel) {
        super(defaultCobolEngine, program, linkageSignature, charset, autoCancel);
        this.params = params;
    }

    public Object[] getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Writes one line per parameter as a tab, a 1-based index and the quoted value; for
        // example, two params give lines starting with [1] and [2]. A null or empty array shows
        // <keine>, while a null element makes toString throw NullPointerException.
        StringBuilder cobolParams = new StringBuilder();
        if (params == null || params.length == 0) {
            cobolParams.append("<keine>");
        } else {
            cobolParams.append("\n");
            for (int i = 0; i < params.length; i++) {
                cobolParams.append("\t[" + (i + 1) + "] -> ").append("'").append(params[i].toString()).append("'")
                        .append("\n");
            }

        }

        return "Cobol Programmausführung. Programm " + getProgram() + ", Parameter: "
                + cobolParams.toString();
    }

}
