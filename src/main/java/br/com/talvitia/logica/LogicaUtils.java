/*
 * Rewrites a form's table column and description to follow a new attribute name, then strips the
 * selected type's lowercased attribute text from the column when that type's database column name
 * is exactly three characters long.
 */
package br.com.talvitia.logica;

import com.arch.type.FieldType;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class LogicaUtils {

    public static void ajustaPropriedadesConformeNomeAtributo(ComboBox<FieldType> comboboxTipo,
                                                              TextField textFieldColunaTabela, TextField textFieldDescricao,
                                                              String newValue) {

        if (textFieldColunaTabela.getText().length() > 2) {
            // Keeps the column's three-character prefix, so nm_pessoa with attribute
            // "nomeCompleto" becomes nm_nomecompleto.
            textFieldColunaTabela.setText(textFieldColunaTabela.getText().substring(0, 3) + newValue.toLowerCase());
        }

        if (!newValue.isEmpty()) {
            textFieldDescricao
                    .setText(newValue.substring(0, 1).toUpperCase().concat(newValue.substring(1, newValue.length())));

            String novaDescricao = "";
            // Inserts a space before every character after the first that equals its own upper
            // case, so "NomeCompleto" reads "Nome Completo"; digits and existing spaces also
            // count.
            for (int i = 0; i < textFieldDescricao.getText().length(); i++) {
                final String letra = textFieldDescricao.getText().substring(i, i + 1);
                if (i == 0) {
                    novaDescricao += letra;
                } else {
                    if (letra.equals(letra.toUpperCase())) {
                        novaDescricao += " ";
                    }
                    novaDescricao += letra;
                }

            }

            textFieldDescricao.setText(novaDescricao);

        }

        if (comboboxTipo.getValue() != null) {
            if (comboboxTipo.getValue().getNameColumnDatabase() != null
                    && comboboxTipo.getValue().getNameColumnDatabase().length() == 3) {
                textFieldColunaTabela.setText(
                        textFieldColunaTabela.getText().replace(comboboxTipo.getValue().getAttribute().toLowerCase(), ""));
            }
        }
    }
}
