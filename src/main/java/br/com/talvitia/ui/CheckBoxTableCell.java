/*
 * Check box cell for the Boolean columns of the fields table. The JavaFX cell binds the box to
 * the row's CampoForm BooleanProperty that the column reads, in both directions.
 */
package br.com.talvitia.ui;

import br.com.talvitia.logica.CampoForm;

public class CheckBoxTableCell extends javafx.scene.control.cell.CheckBoxTableCell<CampoForm, Boolean> {
}
