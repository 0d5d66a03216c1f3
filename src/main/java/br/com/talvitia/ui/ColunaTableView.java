/*
 * Builds the ten columns of a table of CampoForm rows. Each column reads one CampoForm property by
 * name, takes its header from the message bundle and gets a cell editor suited to its type.
 * criaColunasTableView is the entry point: it creates the columns, has
 * updateObservableListProperties attach commit handlers that write edited text and type values
 * back into the row object, and only then adds the columns to the table. Choosing a field type in
 * the type column also refills several other properties of that row from the chosen FieldType.
 */
package br.com.talvitia.ui;

import br.com.talvitia.logica.CampoForm;

import com.arch.bundle.BundleUtils;
import com.arch.type.FieldType;
import com.arch.util.LogUtils;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;

public class ColunaTableView {

    /**
     * Cria as colunas do TableView e as configura.
     * 
     * @param tableView         TableView que sera configurado.
     */
    public static void criaColunasTableView(TableView tableView) {
        // The choices offered by the type column's combo box are every FieldType constant, in
        // declaration order.
        ObservableList<FieldType> observableCampoType = FXCollections.observableList(Arrays.asList(FieldType.values()));
        // Clearing first lets this method be called again on the same table without doubling the
        // columns.
        tableView.getColumns().clear();

        //Coluna Atributo
        TableColumn<CampoForm, String> atributo = new TableColumn();
        atributo.setText(BundleUtils.messageBundle("label.attribute"));
        // PropertyValueFactory finds the value by name on CampoForm, first through an
        // atributoProperty() method and otherwise through getAtributo(). A misspelt name gives
        // empty cells rather than an error.
        atributo.setCellValueFactory(new PropertyValueFactory("atributo"));
        atributo.setMinWidth(120);
        // TextFieldTableCell makes the cell editable as text. The edit is stored in the row by the
        // commit handler attached in updateObservableListProperties.
        atributo.setCellFactory(TextFieldTableCell.forTableColumn());

        //Coluna Coluna Tabela
        TableColumn<CampoForm, String> colunaTabela = new TableColumn();
        colunaTabela.setText(BundleUtils.messageBundle("label.columnTable"));
        colunaTabela.setCellValueFactory(new PropertyValueFactory("campoTabela"));
        colunaTabela.setMinWidth(120);
        colunaTabela.setCellFactory(TextFieldTableCell.forTableColumn());
        
        //Coluna Descrição
        TableColumn<CampoForm, String> descricao = new TableColumn();
        descricao.setText(BundleUtils.messageBundle("label.description"));
        descricao.setCellValueFactory(new PropertyValueFactory("descricao"));
        descricao.setMinWidth(180);
        descricao.setCellFactory(TextFieldTableCell.forTableColumn());
        
        //Coluna Tipo
        TableColumn<CampoForm, FieldType> tipo = new TableColumn();
        tipo.setText(BundleUtils.messageBundle("label.fieldType"));
        tipo.setCellValueFactory(new PropertyValueFactory("tipo"));
        tipo.setMinWidth(100);
        // The combo box cell lets the user pick one of the FieldType values gathered at the start
        // of the method.
        tipo.setCellFactory(ComboBoxTableCell.forTableColumn(observableCampoType));

        //Coluna Linha
        TableColumn<CampoForm, Integer> linha = new TableColumn();
        linha.setText(BundleUtils.messageBundle("label.row"));
        linha.setMinWidth(40);
        linha.setCellValueFactory(new PropertyValueFactory("linha"));
        // IntegerLinhaCell and IntegerColunaCell are not imported, so they resolve to classes in
        // this package. The factory builds a fresh cell each time the table asks for one.
        linha.setCellFactory((TableColumn<CampoForm, Integer> column)
                -> new IntegerLinhaCell());

        //Coluna Coluna
        TableColumn<CampoForm, Integer> coluna = new TableColumn();
        coluna.setText(BundleUtils.messageBundle("label.column"));
        coluna.setMinWidth(40);
        coluna.setCellValueFactory(new PropertyValueFactory("coluna"));
        coluna.setCellFactory((TableColumn<CampoForm, Integer> column)
                -> new IntegerColunaCell());

        //Coluna Obrigatorio
        TableColumn<CampoForm, Boolean> obrigatorio = new TableColumn();
        obrigatorio.setText(BundleUtils.messageBundle("label.requiredAbreviation"));
        obrigatorio.setCellValueFactory(new PropertyValueFactory("obrigatorio"));
        obrigatorio.setMinWidth(40);
        // CheckBoxTableCell is not imported from javafx.scene.control.cell, so this name resolves
        // to a class in this package, not the JavaFX one.
        obrigatorio.setCellFactory((TableColumn<CampoForm, Boolean> column)
                -> new CheckBoxTableCell());
        
        //Coluna Grid
        TableColumn<CampoForm, Boolean> grid = new TableColumn();
        grid.setText(BundleUtils.messageBundle("label.grid"));
        grid.setCellValueFactory(new PropertyValueFactory("grid"));
        grid.setMinWidth(40);
        grid.setCellFactory((TableColumn<CampoForm, Boolean> column)
                -> new CheckBoxTableCell());
        
        //Coluna Pesquisa
        TableColumn<CampoForm, Boolean> pesquisa = new TableColumn();
        pesquisa.setText(BundleUtils.messageBundle("label.search"));
        pesquisa.setCellValueFactory(new PropertyValueFactory("pesquisa"));
        pesquisa.setMinWidth(40);
        pesquisa.setCellFactory((TableColumn<CampoForm, Boolean> column)
                -> new CheckBoxTableCell());
        
        //Coluna AddView
        TableColumn<CampoForm, Boolean> addView = new TableColumn();
        addView.setText(BundleUtils.messageBundle("label.xhtml"));
        addView.setCellValueFactory(new PropertyValueFactory("addView"));
        addView.setMinWidth(40);
        addView.setCellFactory((TableColumn<CampoForm, Boolean> column)
                -> new CheckBoxTableCell());

        // Only atributo, descricao and tipo receive a handler here. colunaTabela is passed in but
        // keeps the column's own commit behaviour.
        updateObservableListProperties(atributo, colunaTabela, descricao, tipo);
        // The columns appear in the order given here, not the order they were created, so the type
        // column comes first.
        tableView.getColumns().addAll(tipo, atributo, colunaTabela, descricao, addView, linha, coluna, obrigatorio, grid, pesquisa);
    }

    /**
     * Configura os EventHandlers de edição das colunas atributo, descricao e tipo.
     * 
     * @param atributo      Coluna que sera configurado o evento.
     * @param colunaTabela  Coluna sem evento configurado.
     * @param descricao     Coluna que sera configurado o evento.
     * @param tipo          Coluna que sera configurado o evento. 
     */
    private static void updateObservableListProperties(TableColumn<CampoForm, String> atributo,
            TableColumn<CampoForm, String> colunaTabela, TableColumn<CampoForm, String> descricao, TableColumn<CampoForm, FieldType> tipo) {

        // Setting onEditCommit replaces the column's default commit handler, so this handler is
        // what stores the typed text in the CampoForm of the edited row.
        atributo.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<CampoForm, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<CampoForm, String> t) {
                LogUtils.generate(t.getNewValue());
                // The row number from the table position is used directly as an index into the
                // table's item list.
                t.getTableView().getItems().get(t.getTablePosition().getRow()).setAtributo(t.getNewValue());
            }
        });

        descricao.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<CampoForm, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<CampoForm, String> t) {
                LogUtils.generate(t.getNewValue());
                t.getTableView().getItems().get(t.getTablePosition().getRow()).setDescricao(t.getNewValue());
            }
        });

        tipo.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<CampoForm, FieldType>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<CampoForm, FieldType> t) {
                // The new value is turned back into its FieldType constant by name through
                // valueOf.
                FieldType campoType = FieldType.valueOf(t.getNewValue().toString());
                LogUtils.generate(campoType.toString());
                CampoForm campoForm = t.getTableView().getItems().get(t.getTablePosition().getRow());
                // Picking a type overwrites the row's attribute, description, table column and
                // size with that type's defaults, discarding whatever the user had typed in those
                // cells. The table column name is stored in lower case.
                campoForm.setTipo(campoType.toString());
                campoForm.setAtributo(campoType.getAttribute());
                campoForm.setDescricao(campoType.getDescription());
                campoForm.setCampoTabela(campoType.getNameColumnDatabase().toLowerCase());
                campoForm.setTamanho(campoType.getWidthXhtml());
            }
        });
    }

}
