/*
 * Checks the inputs of a form-field editor and, if they all pass, appends a CampoForm row to a
 * JavaFX table. It then moves the row and column text fields on to the next position. Each failed
 * check shows an error through MensagemView and returns without touching the table. The one
 * exception is a repeated attribute among addView rows, which is thrown instead. somaTamanhoLinha
 * totals the widths on a row so the method can decide when to wrap to the next row.
 */
package br.com.talvitia.util;

import br.com.talvitia.logica.CampoForm;
import br.com.talvitia.main.MensagemView;

import com.arch.type.FieldType;

import java.util.stream.Stream;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

public class TableViewUtils {

    public static void adicionaGrid(AnchorPane anchorpane, TableView<CampoForm> tableView,
                                    ComboBox tipo, String atributo, String campoTabela,
                                    String descricao, String tamanhoStr, TextField textFieldLinha,
                                    TextField textFieldColuna, Boolean obrigatorio, Boolean grid,
                                    Boolean pesquisa, Boolean addView) throws Exception {
        if (tipo == null || tipo.getValue() == null) {
            MensagemView.getInstancia().mostraErro(anchorpane, "Tipo é obrigatório !");
            return;
        }
        if(atributo.isEmpty()){
            MensagemView.getInstancia().mostraErro(anchorpane, "Atributo é obrigatório !");
            return;
        }
        if(descricao.isEmpty()){
            MensagemView.getInstancia().mostraErro(anchorpane, "Descrição é obrigatório !");
            return;
        }
        if (campoTabela.isEmpty()){
            MensagemView.getInstancia().mostraErro(anchorpane, "Campo Tabela é obrigatório !");
            return;
        }
        if(textFieldLinha.getText().isEmpty()){
            MensagemView.getInstancia().mostraErro(anchorpane, "Linha é obrigatório !");
            return;
        }
        if(textFieldColuna.getText().isEmpty()) {
            MensagemView.getInstancia().mostraErro(anchorpane, "Coluna é obrigatório !");
            return;
        }
        // This length check must come before the prefix check, because substring(0, 3) below would
        // throw on a shorter campoTabela.
        if (campoTabela.length() < 4) {
            MensagemView.getInstancia().mostraErro(anchorpane, "Campo Tabela com tamanho fora do padrão !");
            return;
        }
        // Only the first three characters are compared. campoTabela is accepted when its prefix
        // equals the first three characters of at least one FieldType column name.
        if (Stream.of(FieldType.values())
            .noneMatch(f -> f.getNameColumnDatabase().substring(0, 3).equals(campoTabela.substring(0, 3)))) {
            MensagemView.getInstancia().mostraErro(anchorpane, "Campo Tabela com prefixo fora do padrão !");
            return;
        }

        Integer linha;
        try{
            linha = new Integer(textFieldLinha.getText());
            // A zero is thrown into the same catch as non-numeric text, so both produce the same
            // "invalid" message.
            if (linha == 0) {
                throw new Exception();
            }
        } catch (Exception ex) {
            MensagemView.getInstancia().mostraErro(anchorpane, "Linha com conteúdo inválido !");
            return;
        }

        Integer coluna;
        try{
            coluna = new Integer(textFieldColuna.getText());
            if (coluna == 0) {
                throw new Exception();
            }
        } catch (Exception ex) {
            MensagemView.getInstancia().mostraErro(anchorpane, "Coluna com conteúdo inválido !");
            return;
        }

        // Positions must be filled in order among addView rows. linhaAnterior ends as the highest
        // row below linha. colunaAnterior ends as the highest column below coluna on the same row.
        // Example: rows 1 and 2 are used and linha is 4, so linhaAnterior is 2. Then 4 - 2 > 1 and
        // the error names row 3.
        if (addView) {
            Integer linhaAnterior = 0;
            Integer colunaAnterior = 0;

            for (int i = 0; i < tableView.getItems().size(); i++) {
                if (tableView.getItems().get(i).isAddView()) {
                    if (tableView.getItems().get(i).getAtributo().equals(atributo)) {
                        // A repeated attribute is not shown as a message. It is thrown with the
                        // attribute name as its message, so the caller decides how to report it.
                        throw new Exception(tableView.getItems().get(i).getAtributo());
                    }
                    if (tableView.getItems().get(i).getLinha().equals(linha) && tableView.getItems().get(i).getColuna().equals(coluna)) {
                        MensagemView.getInstancia().mostraErro(anchorpane, "Linha e Coluna já utilizado para outro campo !");
                        return;
                    }
                    if (tableView.getItems().get(i).getLinha() < linha && tableView.getItems().get(i).getLinha() > linhaAnterior) {
                        linhaAnterior = tableView.getItems().get(i).getLinha();
                    }
                    if (tableView.getItems().get(i).getLinha().equals(linha) && tableView.getItems().get(i).getColuna() < coluna
                            && tableView.getItems().get(i).getColuna() > colunaAnterior) {
                        colunaAnterior = tableView.getItems().get(i).getColuna();
                    }
                }
            }

            // If linha has no addView rows yet, colunaAnterior stays 0. In that case only coluna 1
            // passes the next check.
            if (linha - linhaAnterior > 1) {
                MensagemView.getInstancia().mostraErro(anchorpane, "Linha "+ (linha-1) + " ainda nao foi utilizada !");
                return;
            }
            if (coluna - colunaAnterior > 1) {
                MensagemView.getInstancia().mostraErro(anchorpane, "Coluna " + (coluna-1) + " ainda nao foi utilizada !");
                return;
            }
        }


        // tamanho is parsed only after the position checks pass, so a bad size is reported last.
        Integer tamanho;
        try{
            tamanho = new Integer(tamanhoStr);
        } catch (Exception ex) {
            MensagemView.getInstancia().mostraErro(anchorpane, "Tamanho com conteúdo inválido !");
            return;
        }

        CampoForm campoForm = new CampoForm(atributo, campoTabela, descricao,
                                            tipo.getValue().toString(), addView,
                                            tamanho, linha, coluna,
                                            obrigatorio, grid, pesquisa);
        tableView.getItems().add(campoForm);
        // Selects the row just appended, which is always the last item.
        tableView.getSelectionModel().select(tableView.getItems().size()-1);

        // Reparsing is safe here because the column text was already validated above. The field
        // now suggests the next column on the same row.
        Integer numeroColuna = new Integer(textFieldColuna.getText())+1;
        textFieldColuna.setText(numeroColuna.toString());

        // passa para a proxima linha quando a soma dos tamanhos da linha, ja com o novo campo,
        // chega a 1000 (a largura de um memo, que ocupa a linha toda)
        if (somaTamanhoLinha(tableView, new Integer(textFieldLinha.getText())) >= 1000) {
            linha = new Integer(textFieldLinha.getText())+1;
            textFieldLinha.setText(linha + "");
            textFieldColuna.setText("1");
        }

        // Resets the type combo to its first entry for the next field.
        tipo.getSelectionModel().select(0);
    }

    /**
     * Adds up tamanho for every row on the given line, whether or not it is addView. Example:
     * widths 400 and 600 on row 2 give 1000, which triggers the wrap.
     */
    private static Integer somaTamanhoLinha(TableView<CampoForm> tableView, Integer linha) {
        Integer soma = 0;
        for (int i = 0; i < tableView.getItems().size(); i++) {
            if(tableView.getItems().get(i).getLinha().equals(linha)) {
                soma +=tableView.getItems().get(i).getTamanho();
            }
        }
        return soma;
    }
}
