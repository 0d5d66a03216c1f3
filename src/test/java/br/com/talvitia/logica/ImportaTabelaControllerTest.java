/*
 * Integration tests for importing a database table into the logic screen. The class first creates
 * a fixed table over JDBC. Each test then opens the CRUD logic screen, opens the import window
 * from the master tab and fills its connection fields from the same settings. One test checks the
 * refusal messages, which appear as Swing dialogs that the test reads and disposes. The other
 * connects, selects the table, processes it and reads the master grid and header fields of the
 * logic screen.
 */
package br.com.talvitia.logica;

import static br.com.talvitia.FxTestUtils.abreLogica;
import static br.com.talvitia.FxTestUtils.botao;
import static br.com.talvitia.FxTestUtils.fechaJanelas;
import static br.com.talvitia.FxTestUtils.iniciaFx;
import static br.com.talvitia.FxTestUtils.janela;
import static br.com.talvitia.FxTestUtils.naFx;
import static br.com.talvitia.FxTestUtils.no;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Imports a table's columns from a real PostgreSQL into the logic screen's master grid, through
 * the window that "Importar tabela" opens. The server is set by PGHOST, PGPORT, PGDATABASE, PGUSER
 * and PGPASSWORD, with the values .ci/run creates as defaults.
 */
class ImportaTabelaControllerTest {

    /**
     * Each setting is read once at class load, and the same values build the JDBC URL used to
     * create the table and are typed into the import window, so both target the same server.
     */
    private static final String HOST = System.getenv().getOrDefault("PGHOST", "localhost");
    private static final String PORTA = System.getenv().getOrDefault("PGPORT", "5432");
    private static final String BANCO = System.getenv().getOrDefault("PGDATABASE", "gerador");
    private static final String USUARIO = System.getenv().getOrDefault("PGUSER", "gerador");
    private static final String SENHA = System.getenv().getOrDefault("PGPASSWORD", "gerador");

    @BeforeAll
    static void criaTabela() throws Exception {
        iniciaFx();
        try (Connection conexao = DriverManager.getConnection("jdbc:postgresql://" + HOST + ":" + PORTA + "/" + BANCO, USUARIO, SENHA);
                Statement sql = conexao.createStatement()) {
            // Dropping the table first lets every run start from the same eight-column table,
            // whatever an earlier run left behind.
            sql.execute("DROP TABLE IF EXISTS tb_pessoa");
            sql.execute("CREATE TABLE tb_pessoa (id_pessoa bigint PRIMARY KEY, nm_pessoa varchar(100), ds_observacao varchar(255), "
                    + "dt_nascimento date, vl_salario numeric(12, 2), nr_cpf varchar(11), id_cidade bigint, dh_exclusao timestamp)");
        }
    }

    /**
     * Root of the logic screen opened by abreImportacao; the import test reads the master grid and
     * header fields from it after the import window has processed.
     */
    private Parent tela;

    /** Opens the logic screen, presses the master's "Importar tabela" and fills the connection. */
    private Parent abreImportacao(String usuario, String senha) throws Exception {
        tela = abreLogica(LogicType.CRUD);
        // Posted with runLater instead of naFx, so the test thread does not wait for the button
        // handler to return; janela then polls until a window holding btnConectarOrigem is
        // showing.
        Platform.runLater(() -> botao(((TabPane) no(tela, "tabPane")).getTabs().get(0).getContent(), "Importar tabela").fire());

        Parent importa = janela("btnConectarOrigem").getScene().getRoot();
        naFx(() -> {
            ((TextField) no(importa, "txtfldIP")).setText(HOST);
            ((TextField) no(importa, "txtfldPorta")).setText(PORTA);
            ((TextField) no(importa, "txtfldBancoDados")).setText(BANCO);
            ((TextField) no(importa, "txtfldSchemaOrigem")).setText("public");
            ((TextField) no(importa, "txtfldUsuarioOrigem")).setText(usuario);
            ((PasswordField) no(importa, "pwdfldSenhaOrigem")).setText(senha);
        });
        return importa;
    }

    /** Presses the button, then reads and closes the Swing message it shows. */
    private static String mensagem(Parent importa, String botao) throws Exception {
        // The button is again fired without waiting. The test thread then polls the AWT windows
        // every 100 ms, up to 200 times (about 20 seconds), for the first visible JDialog. It
        // reads the message from the dialog's first content component as a JOptionPane, and
        // disposes the dialog on the Swing event thread before returning.
        Platform.runLater(() -> botao(importa, botao).fire());
        for (int i = 0; i < 200; i++) {
            JDialog dialogo = (JDialog) Arrays.stream(java.awt.Window.getWindows())
                    .filter(w -> w.isVisible() && w instanceof JDialog).findFirst().orElse(null);
            if (dialogo != null) {
                String texto = ((JOptionPane) dialogo.getContentPane().getComponent(0)).getMessage().toString();
                SwingUtilities.invokeAndWait(dialogo::dispose);
                return texto;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Nenhuma mensagem");
    }

    @Test
    void conexaoETabelaRecusadasMostramMensagem() throws Exception {
        Parent importa = abreImportacao("", SENHA);
        // An empty user is refused before connecting; with the user set but a wrong password, the
        // message is only required to contain the user name.
        assertEquals("Digite o Usuário", mensagem(importa, "Conectar"));
        naFx(() -> ((TextField) no(importa, "txtfldUsuarioOrigem")).setText(USUARIO));
        naFx(() -> ((PasswordField) no(importa, "pwdfldSenhaOrigem")).setText(SENHA + "errada"));
        assertTrue(mensagem(importa, "Conectar").contains(USUARIO));

        naFx(() -> ((PasswordField) no(importa, "pwdfldSenhaOrigem")).setText(SENHA));
        // With correct credentials Conectar is fired through naFx and waited on, as no dialog is
        // expected; Processar with no table selected then gives the selection message.
        naFx(() -> botao(importa, "Conectar").fire());
        assertEquals("Favor selecionar uma tabela", mensagem(importa, "Processar"));
    }

    @AfterEach
    void fecha() throws Exception {
        // Hiding every window keeps janela in the next test from finding a window left over from
        // this one.
        fechaJanelas();
    }

    @Test
    void importaColunasDaTabelaParaAGrade() throws Exception {
        Parent importa = abreImportacao(USUARIO, SENHA);
        // The connection string area must read exactly the URL criaTabela used, built from the
        // typed host, port and database.
        assertEquals("jdbc:postgresql://" + HOST + ":" + PORTA + "/" + BANCO, ((TextArea) no(importa, "txtareaStringConexaoOrigem")).getText());

        naFx(() -> botao(importa, "Conectar").fire());
        ListView<String> tabelas = no(importa, "lstviewSelecionar");
        // tb_pessoa is expected as the first listed table of the public schema.
        assertEquals("tb_pessoa", tabelas.getItems().get(0));
        naFx(() -> {
            tabelas.getSelectionModel().select("tb_pessoa");
            botao(importa, "Processar").fire();
        });

        TableView<CampoForm> grade = no(tela, "tableViewCamposMestre");
        // Each grid row becomes column name mapped to type and attribute, as nm_pessoa to NOME
        // nomePessoa. The map comparison ignores order, and id_pessoa and dh_exclusao must not
        // appear, so six of the eight columns are expected as rows.
        Map<String, String> linhas = new TreeMap<>();
        grade.getItems().forEach(c -> linhas.put(c.getCampoTabela(), c.getTipo() + " " + c.getAtributo()));
        assertEquals(Map.of("nm_pessoa", "NOME nomePessoa", "ds_observacao", "DESCRICAO descricaoObservacao",
                "dt_nascimento", "DATA dataNascimento", "vl_salario", "VALOR valorSalario", "nr_cpfcpf", "CPF cpfCpf",
                "id_cidade", "ENTIDADE cidade"), linhas);
        // Processing also fills the logic name and master table fields of the screen from the
        // chosen table.
        assertEquals("Pessoa", ((TextField) no(tela, "textFieldNome")).getText());
        assertEquals("tb_pessoa", ((TextField) no(tela, "textFieldTabelaMestre")).getText());
    }
}
