/*
 * Exercises the logic screen end to end on the JavaFX thread. Each test opens a screen of one
 * logic kind, keeps its root in tela and reaches controls by fx:id through small helpers. Most
 * steps go through adiciona, which types a field into the master tab and presses Adicionar; the
 * test then reads the grid items, the form inputs or the labels the screen shows. Two tests also
 * fill folder paths or generate files inside a temporary project directory, and every test ends by
 * closing all windows.
 */
package br.com.talvitia.logica;

import static br.com.talvitia.FxTestUtils.abreLogica;
import static br.com.talvitia.FxTestUtils.aguarda;
import static br.com.talvitia.FxTestUtils.botao;
import static br.com.talvitia.FxTestUtils.clique;
import static br.com.talvitia.FxTestUtils.fechaJanelas;
import static br.com.talvitia.FxTestUtils.iniciaFx;
import static br.com.talvitia.FxTestUtils.mostraTexto;
import static br.com.talvitia.FxTestUtils.naFx;
import static br.com.talvitia.FxTestUtils.no;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.arch.type.FieldType;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the logic screen opened through mostraTela, as a user does.
 */
class LogicaControllerTest {

    /**
     * Replaced by each call to abre, so campo, texto, abaMestre and grade always read the screen
     * opened last.
     */
    private Parent tela;

    @BeforeAll
    static void inicia() {
        iniciaFx();
    }

    @AfterEach
    void fecha() throws Exception {
        fechaJanelas();
    }

    private Parent abre(LogicType logica) throws Exception {
        tela = abreLogica(logica);
        return tela;
    }

    private <T extends Node> T campo(String fxId) {
        return no(tela, fxId);
    }

    private String texto(String fxId) {
        return ((TextField) campo(fxId)).getText();
    }

    private Node abaMestre() {
        // Tab 0 of tabPane is the master tab; passing its content to botao limits the button
        // search to that tab.
        return ((TabPane) campo("tabPane")).getTabs().get(0).getContent();
    }

    private TableView<CampoForm> grade() {
        return campo("tableViewCamposMestre");
    }

    /** Fills the master's field inputs and presses "Adicionar". */
    private void adiciona(FieldType tipo, String atributo, String linha, String coluna, boolean tela) throws Exception {
        // The type is set first because choosing a type rewrites the attribute, line and column
        // inputs, as tipoPreencheCamposEMemoVaiParaNovaLinha shows; setting it last would
        // overwrite the values typed after it. All inputs and the press happen in one FX step.
        naFx(() -> {
            ((ComboBox<FieldType>) campo("comboBoxTipoMestre")).setValue(tipo);
            ((TextField) campo("textFieldAtributoMestre")).setText(atributo);
            ((TextField) campo("textFieldLinhaMestre")).setText(linha);
            ((TextField) campo("textFieldColunaMestre")).setText(coluna);
            ((CheckBox) campo("checkBoxAddViewMaster")).setSelected(tela);
            botao(abaMestre(), "Adicionar").fire();
        });
    }

    @Test
    void tituloOpcoesEAbasSeguemOTipoDeLogica() throws Exception {
        abre(LogicType.SEARCH);
        assertTrue(mostraTexto(tela, "Pesquisa"));
        assertFalse(((CheckBox) campo("checkBoxIncluir")).isSelected());
        assertTrue(((CheckBox) campo("checkBoxGeraEntity")).isSelected());
        assertTrue(((TabPane) campo("tabPane")).getTabs().get(1).isDisable());

        // The second abre replaces tela, so the checks after it read the master-detail screen: tab
        // 1 is disabled for a search logic, while tab 5 is enabled for master-detail.
        abre(LogicType.MASTER_DETAIL);
        assertTrue(mostraTexto(tela, "Mestre-Detalhe"));
        assertTrue(((CheckBox) campo("checkBoxIncluir")).isSelected());
        assertFalse(((TabPane) campo("tabPane")).getTabs().get(5).isDisable());
    }

    @Test
    void tipoPreencheCamposEMemoVaiParaNovaLinha() throws Exception {
        abre(LogicType.CRUD);
        naFx(() -> ((ComboBox<FieldType>) campo("comboBoxTipoMestre")).setValue(FieldType.DATA));
        // Choosing DATA fills the attribute, description, table column prefix and size inputs with
        // that type's defaults.
        assertEquals(List.of("data", "Data", "dt_", "120"), List.of(texto("textFieldAtributoMestre"),
                texto("textFieldDescricaoMestre"), texto("textFieldColunaTabelaMestre"), texto("textFieldTamanhoMestre")));

        adiciona(FieldType.NOME, "nomeCompleto", "1", "1", false);
        naFx(() -> ((ComboBox<FieldType>) campo("comboBoxTipoMestre")).setValue(FieldType.MEMO));
        assertEquals("2", texto("textFieldLinhaMestre"));
        assertEquals("1", texto("textFieldColunaMestre"));
    }

    @Test
    void atributoReescreveColunaEDescricao() throws Exception {
        abre(LogicType.CRUD);
        naFx(() -> {
            ((ComboBox<FieldType>) campo("comboBoxTipoMestre")).setValue(FieldType.NOME);
            ((TextField) campo("textFieldAtributoMestre")).setText("nomeCompleto");
        });
        // The table column is the type's prefix plus the attribute in snake case, and the
        // description splits the camel case words: nomeCompleto gives nm_completo and Nome
        // Completo.
        assertEquals("nm_completo", texto("textFieldColunaTabelaMestre"));
        assertEquals("Nome Completo", texto("textFieldDescricaoMestre"));
    }

    @Test
    void adicionaCampoAceitoEAvancaColuna() throws Exception {
        abre(LogicType.CRUD);
        // adiciona touches neither the required box nor the size, so the box stays checked and the
        // size keeps the NOME default, which the test expects to be 400.
        naFx(() -> ((CheckBox) campo("checkBoxObrigatorioMestre")).setSelected(true));
        adiciona(FieldType.NOME, "nomeCompleto", "1", "1", true);

        assertEquals(1, grade().getItems().size());
        CampoForm campo = grade().getItems().get(0);
        assertEquals(List.of("nomeCompleto", "nm_completo", "Nome Completo", "NOME"),
                List.of(campo.getAtributo(), campo.getCampoTabela(), campo.getDescricao(), campo.getTipo()));
        assertEquals(List.of(1, 1, 400), List.of(campo.getLinha(), campo.getColuna(), campo.getTamanho()));
        assertTrue(campo.isObrigatorio() && campo.isAddView());
        assertEquals("2", texto("textFieldColunaMestre"));
    }

    @Test
    void linhaAvancaQuandoOsTamanhosChegamAMil() throws Exception {
        abre(LogicType.CRUD);
        // The type is chosen before the size is typed. adiciona then sets the same DESCRICAO
        // value, which fires no change, so the type defaults do not reset the 600.
        naFx(() -> ((ComboBox<FieldType>) campo("comboBoxTipoMestre")).setValue(FieldType.DESCRICAO));
        naFx(() -> ((TextField) campo("textFieldTamanhoMestre")).setText("600"));
        adiciona(FieldType.DESCRICAO, "descricaoLonga", "1", "1", true);
        assertEquals(List.of("1", "2"), List.of(texto("textFieldLinhaMestre"), texto("textFieldColunaMestre")));

        adiciona(FieldType.NOME, "nomeCompleto", "1", "2", true);
        assertEquals(List.of("2", "1"), List.of(texto("textFieldLinhaMestre"), texto("textFieldColunaMestre")));
    }

    @Test
    void adicionaRecusadoMostraMensagemQueOkFecha() throws Exception {
        abre(LogicType.CRUD);
        adiciona(FieldType.NOME, "", "1", "1", true);
        assertTrue(mostraTexto(tela, "Atributo é obrigatório !"));
        // The OK button is hit with a synthetic mouse click rather than fire, and the message
        // label must be gone afterwards.
        naFx(() -> clique(botao(tela, "OK"), 5));
        assertFalse(mostraTexto(tela, "Atributo é obrigatório !"));

        adiciona(FieldType.NOME, "nomeCompleto", "3", "1", true);
        assertTrue(mostraTexto(tela, "Linha 2 ainda nao foi utilizada !"));
        assertTrue(grade().getItems().isEmpty());
    }

    @Test
    void atributoDuplicadoRecusado() throws Exception {
        abre(LogicType.CRUD);
        adiciona(FieldType.NOME, "nomeCompleto", "1", "1", true);
        adiciona(FieldType.NOME, "nomeCompleto", "1", "2", true);
        assertTrue(mostraTexto(tela, "Atributo já adicionado !"));
        assertEquals(1, grade().getItems().size());
    }

    @Test
    void reordenaRemoveELimpaGrade() throws Exception {
        abre(LogicType.CRUD);
        adiciona(FieldType.NOME, "nomeA", "2", "1", false);
        adiciona(FieldType.NOME, "nomeB", "1", "2", false);
        adiciona(FieldType.NOME, "nomeC", "1", "1", false);
        // Reordering sorts by line, then column: C at 1,1, then B at 1,2, then A at 2,1.
        naFx(() -> botao(tela, "Reordenar linhas").fire());
        assertEquals(List.of("nomeC", "nomeB", "nomeA"),
                grade().getItems().stream().map(CampoForm::getAtributo).collect(Collectors.toList()));

        naFx(() -> {
            grade().getSelectionModel().select(0);
            botao(abaMestre(), "Remover").fire();
        });
        assertEquals(List.of("nomeB", "nomeA"),
                grade().getItems().stream().map(CampoForm::getAtributo).collect(Collectors.toList()));

        naFx(() -> botao(abaMestre(), "Limpar").fire());
        assertTrue(grade().getItems().isEmpty());
        assertEquals(List.of("1", "1"), List.of(texto("textFieldLinhaMestre"), texto("textFieldColunaMestre")));
    }

    @Test
    void edicaoNaGradeChegaAoCampoForm() throws Exception {
        abre(LogicType.CRUD);
        adiciona(FieldType.NOME, "nomeCompleto", "1", "1", false);
        CampoForm campo = grade().getItems().get(0);

        // Column 5 is the line column. aguarda polls the grid until its TextField editor can be
        // found, and an ActionEvent on it commits the edit, which writes 3 into the CampoForm.
        naFx(() -> grade().edit(0, grade().getColumns().get(5)));
        TextField editorLinha = aguarda(() -> (TextField) grade().lookup(".text-field"), "Sem editor da linha");
        naFx(() -> {
            editorLinha.setText("3");
            editorLinha.fireEvent(new ActionEvent());
        });
        assertEquals(3, campo.getLinha());

        // Column 0 edits the type with a ComboBox committed by an Enter key release; changing NOME
        // to CPF also rewrites the attribute to cpf and the table column to nr_cpf.
        naFx(() -> grade().edit(0, grade().getColumns().get(0)));
        ComboBox<FieldType> editorTipo = aguarda(() -> (ComboBox<FieldType>) grade().lookup(".combo-box"), "Sem editor do tipo");
        naFx(() -> {
            editorTipo.setValue(FieldType.CPF);
            editorTipo.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
        });
        assertEquals(List.of("CPF", "cpf", "nr_cpf"), List.of(campo.getTipo(), campo.getAtributo(), campo.getCampoTabela()));

        // The Obr. box is the graphic of the column 7 cell with index 0, and cells without a
        // graphic are skipped; firing the box must mark the row's CampoForm as required.
        CheckBox obrigatorio = aguarda(() -> (CheckBox) grade().lookupAll(".table-cell").stream().map(n -> (TableCell<?, ?>) n)
                .filter(c -> c.getTableColumn() == grade().getColumns().get(7) && c.getIndex() == 0 && c.getGraphic() != null)
                .map(TableCell::getGraphic).findFirst().orElse(null), "Sem caixa Obr.");
        naFx(obrigatorio::fire);
        assertTrue(campo.isObrigatorio());
    }

    @Test
    void adicionarATelaHabilitaPosicaoETamanho() throws Exception {
        abre(LogicType.CRUD);
        CheckBox tela = campo("checkBoxAddViewMaster");
        // The box's state is set directly, then the click is sent for the screen to react to.
        // Unchecked disables the line and size inputs, and checked enables the position inputs
        // again.
        naFx(() -> {
            tela.setSelected(false);
            clique(tela, 5);
        });
        assertTrue(campo("textFieldLinhaMestre").isDisable() && campo("textFieldTamanhoMestre").isDisable());
        naFx(() -> {
            tela.setSelected(true);
            clique(tela, 5);
        });
        assertFalse(campo("textFieldColunaMestre").isDisable());
    }

    /** The folder a user picks in the DirectoryChooser, handed to the screen's own auto-fill. */
    @Test
    void pastaEscolhidaPreencheAsOutrasPelaPastaSrc(@TempDir Path projeto) throws Exception {
        // The screen is loaded from its FXML with the pt_BR bundle instead of through mostraTela,
        // so the test holds the loader and its controller; the stage is never shown.
        File bundle = projeto.resolve("src/main/resources/bundle").toFile();
        bundle.mkdirs();
        FXMLLoader carregador = new FXMLLoader(LogicaController.class.getResource("/fxml/LogicaController.fxml"),
                ResourceBundle.getBundle("bundle.bundle", new Locale("pt", "BR")));
        tela = naFx(() -> {
            Parent raiz = carregador.load();
            new Stage().setScene(new Scene(raiz));
            return raiz;
        });
        // preenchePastasAutomatico is private, so the test reaches it by reflection and invokes it
        // on the FX thread with a chosen folder.
        Method preenche = LogicaController.class.getDeclaredMethod("preenchePastasAutomatico", File.class);
        preenche.setAccessible(true);

        // Picking the project root fills only the source folder with that path and leaves the
        // bundle and page folders empty.
        naFx(() -> preenche.invoke(carregador.getController(), projeto.toFile()));
        assertEquals(List.of(projeto.toString(), "", ""),
                List.of(texto("textFieldFolderSource"), texto("textFieldFolderBundle"), texto("textFieldFolderXhtml")));

        // Picking its src folder sets the bundle folder to src/main/resources/bundle/ and the page
        // folder to src/main/webapp/paginas/src/ under the project path, each with a trailing
        // slash.
        naFx(() -> preenche.invoke(carregador.getController(), new File(projeto.toFile(), "src")));
        assertEquals(List.of(projeto + "/src/main/resources/bundle/", projeto + "/src/main/webapp/paginas/src/"),
                List.of(texto("textFieldFolderBundle"), texto("textFieldFolderXhtml")));
    }

    @Test
    void iniciarDesenvolvimentoGeraArquivosEMostraSucesso(@TempDir Path projeto) throws Exception {
        // Only the parents of the source and page folders are created, and the test expects
        // generation to create the pessoa folders; the bundle folder gets an empty properties
        // file.
        File fontes = projeto.resolve("src/main/java/br/com/app/pessoa").toFile();
        fontes.getParentFile().mkdirs();
        File bundle = projeto.resolve("src/main/resources/bundle").toFile();
        bundle.mkdirs();
        Files.writeString(new File(bundle, "bundle_pt_BR.properties").toPath(), "");
        File paginas = projeto.resolve("src/main/webapp/paginas/pessoa").toFile();
        paginas.getParentFile().mkdirs();
        abre(LogicType.SEARCH);
        // Generation refuses a grid with no column marked for the grid or for search, as
        // LogicaFachadaTest shows, so both boxes are checked before the field is added.
        naFx(() -> {
            ((CheckBox) campo("checkBoxMostraColunaGridMestre")).setSelected(true);
            ((CheckBox) campo("checkBoxListaPesquisaMestre")).setSelected(true);
        });
        adiciona(FieldType.NOME, "nomeCompleto", "1", "1", true);
        naFx(() -> {
            ((TextField) campo("textFieldNome")).setText("Pessoa");
            ((TextField) campo("textFieldTabelaMestre")).setText("tb_pessoa");
            ((TextField) campo("textFieldFolderSource")).setText(fontes.getPath());
            ((TextField) campo("textFieldFolderBundle")).setText(bundle.getPath());
            ((TextField) campo("textFieldFolderXhtml")).setText(paginas.getPath());
            botao(tela, "Iniciar desenvolvimento").fire();
        });

        // The label is polled until it shows; the lambda returns null rather than false because
        // aguarda only stops on a non-null answer.
        aguarda(() -> mostraTexto(tela, "Procedimento realizado com sucesso!") ? true : null, "Sem mensagem de sucesso");
        assertTrue(((TextArea) campo("textAreaLog")).getText().contains("PessoaEntity.java gerado com sucesso"));
        assertTrue(new File(fontes, "ListaPessoaAction.java").exists());
    }
}
