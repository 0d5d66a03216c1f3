/*
 * Holds the settings of one generated form field (attribute, table column, label, type, size,
 * position and the required, grid, search and view flags) as JavaFX observable properties, so
 * table cells can bind to them and see edits made through the setters. Each getter or setter just
 * reads or writes its matching property. The derived getters build, from the current attribute
 * name, the strings used in generated code: a JSF bundle expression, a bundle key, a filter action
 * name, a capitalized name and an element id.
 */
package br.com.talvitia.logica;

import com.arch.type.FieldType;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class CampoForm {

    private final StringProperty atributo;
    private final StringProperty campoTabela;
    private final StringProperty descricao;
    private final StringProperty tipo;
    private final IntegerProperty tamanho;
    private final IntegerProperty linha;
    private final IntegerProperty coluna;
    private final BooleanProperty obrigatorio;
    private final BooleanProperty grid;
    private final BooleanProperty pesquisa;
    private final BooleanProperty addView;

    /**
     * Integer and Boolean arguments are unboxed into primitive properties, so each must be
     * non-null or the constructor throws NullPointerException; String arguments may be null.
     */
    public CampoForm(String atributo, String campoTabela, String descricao, String tipo, Boolean addView, Integer tamanho,
            Integer linha, Integer coluna, Boolean obrigatorio, Boolean grid, Boolean pesquisa) {
        this.atributo = new SimpleStringProperty(atributo);
        this.campoTabela = new SimpleStringProperty(campoTabela);
        this.descricao = new SimpleStringProperty(descricao);
        this.tipo = new SimpleStringProperty(tipo);
        this.linha = new SimpleIntegerProperty(linha);
        this.coluna = new SimpleIntegerProperty(coluna);
        this.obrigatorio = new SimpleBooleanProperty(obrigatorio);
        this.grid = new SimpleBooleanProperty(grid);
        this.pesquisa = new SimpleBooleanProperty(pesquisa);
        this.tamanho = new SimpleIntegerProperty(tamanho);
        this.addView = new SimpleBooleanProperty(addView);
    }

    /**
     * Property accessors let JavaFX table columns bind to and edit each setting directly.
     */
    public StringProperty atributoProperty() {
        return atributo;
    }

    public StringProperty campoTabelaProperty() {
        return campoTabela;
    }

    public StringProperty descricaoProperty() {
        return descricao;
    }

    public StringProperty tipoProperty() {
        return tipo;
    }

    public IntegerProperty tamanhoProperty() {
        return tamanho;
    }

    public IntegerProperty linhaProperty() {
        return linha;
    }

    public IntegerProperty colunaProperty() {
        return coluna;
    }

    public BooleanProperty obrigatorioProperty() {
        return obrigatorio;
    }

    public BooleanProperty gridProperty() {
        return grid;
    }

    public BooleanProperty pesquisaProperty() {
        return pesquisa;
    }

    public BooleanProperty addViewProperty() {
        return addView;
    }

    public void setObrigatorio(Boolean obrigatorio) {
        this.obrigatorio.set(obrigatorio);
    }

    public void setGrid(Boolean grid) {
        this.grid.set(grid);
    }

    public void setPesquisa(Boolean pesquisa) {
        this.pesquisa.set(pesquisa);
    }

    public void setAddView(Boolean addView) {
        this.addView.set(addView);
    }

    public String getAtributo() {
        return atributo.get();
    }

    public void setAtributo(String atributo) {
        // Lowercases only the first character, so "NomeCompleto" is stored as "nomeCompleto"; the
        // value needs at least one character, because an empty string makes substring(0, 1) throw.
        this.atributo.set(atributo.substring(0, 1).toLowerCase() + atributo.substring(1));
    }

    public String getCampoTabela() {
        return campoTabela.get();
    }

    public void setCampoTabela(String campoTabela) {
        this.campoTabela.set(campoTabela);
    }

    public String getDescricao() {
        return descricao.get();
    }

    public void setDescricao(String descricao) {
        this.descricao.set(descricao);
    }

    public String getTipo() {
        return tipo.get();
    }

    public void setTipo(String tipo) {
        this.tipo.set(tipo);
    }

    public Integer getTamanho() {
        return tamanho.get();
    }

    public void setTamanho(Integer tamanho) {
        this.tamanho.set(tamanho);
    }

    public Integer getLinha() {
        return linha.get();
    }

    public void setLinha(Integer linha) {
        this.linha.set(linha);
    }

    public Integer getColuna() {
        return coluna.get();
    }

    public void setColuna(Integer coluna) {
        this.coluna.set(coluna);
    }

    public Boolean isObrigatorio() {
        return obrigatorio.get();
    }

    public Boolean isGrid() {
        return grid.get();
    }

    public Boolean isPesquisa() {
        return pesquisa.get();
    }

    public Boolean isAddView() {
        return addView.get();
    }

    public String getBundleJsf() {
        // With atributo "nome" this yields #{a:bundle('label.nome')}, the same key that
        // getBundleCodigoJava returns as "label.nome".
        return "#{a:bundle('label." + atributo.getValue() + "')}";
    }

    public String getBundleCodigoJava() {
        return "label." + atributo.getValue();
    }

    public String getFiltroSelecaoAction() {
        // Capitalizes the attribute and wraps it, so "nome" becomes "filterSelectionNomeAction";
        // like the other derived getters it assumes a non-empty attribute.
        return "filterSelection" + getAtributo().substring(0, 1).toUpperCase() + getAtributo().substring(1, getAtributo().length())
                + "Action";
    }

    public FieldType getTipoCampo() {
        // Converts the stored type text through Enum.valueOf, which throws
        // IllegalArgumentException unless the text matches a FieldType constant name exactly, case
        // included.
        return FieldType.valueOf(tipo.getValue());
    }

    public String getAtributoPrimeiroLetraMaiusculo() {
        return getAtributo().substring(0, 1).toUpperCase() + getAtributo().substring(1);
    }

    public String getGenerateId(int mestreDetalhe) {
        // Zero marks the master form and any other number a detail, so for attribute "nome" 0
        // gives "idMestreNome" and 2 gives "idDetalhe2Nome".
        return "id" + ((mestreDetalhe == 0 ? "Mestre" : "Detalhe" + mestreDetalhe) + getAtributoPrimeiroLetraMaiusculo());
    }
}
