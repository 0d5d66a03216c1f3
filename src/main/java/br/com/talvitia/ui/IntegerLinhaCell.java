/*
 * Row number cell of the fields table, edited as text. The column's value is the row's own
 * CampoForm linha property, so a committed edit is written straight into that CampoForm.
 */
package br.com.talvitia.ui;

import br.com.talvitia.logica.CampoForm;

import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.converter.IntegerStringConverter;

public class IntegerLinhaCell extends TextFieldTableCell<CampoForm, Integer> {

    public IntegerLinhaCell() {
        super(new IntegerStringConverter());
    }
}
