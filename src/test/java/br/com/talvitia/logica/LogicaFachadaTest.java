/*
 * Calls processaGeracao directly, as the logic screen does, and checks both the files it writes
 * into a temporary project tree and the log it returns. Each test gets a fresh directory with
 * source, page and bundle folders prepared by criaProjeto. The gera helpers build the six grids,
 * names and tables and pass ten boolean options by position. Assertions read the generated Java,
 * xhtml and properties files, and semTagSemPreencher checks every file in the tree.
 */
package br.com.talvitia.logica;

import static br.com.talvitia.FxTestUtils.iniciaFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.arch.type.FieldType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generation through processaGeracao, as the logic screen calls it, into a user's project tree.
 */
class LogicaFachadaTest {

    @TempDir
    Path projeto;

    private File fontes;
    private File paginas;
    private File bundle;

    @BeforeAll
    static void inicia() {
        iniciaFx();
    }

    /**
     * Runs before each test in the fresh directory. Only the parents of the pessoa source and page
     * folders exist, while the bundle folder holds a properties file with one existing label,
     * which the search test expects kept as the first line.
     */
    @BeforeEach
    void criaProjeto() throws IOException {
        fontes = projeto.resolve("src/main/java/br/com/app/pessoa").toFile();
        fontes.getParentFile().mkdirs();
        paginas = projeto.resolve("src/main/webapp/paginas/pessoa").toFile();
        paginas.getParentFile().mkdirs();
        bundle = projeto.resolve("src/main/resources/bundle").toFile();
        bundle.mkdirs();
        Files.writeString(new File(bundle, "bundle_pt_BR.properties").toPath(), "label.nome=Nome\n");
    }

    /**
     * The table column is the first three characters of the type's database column name plus the
     * lowercased attribute. The description is the type's description, a space and the attribute,
     * so NOME with nome0 gives nm_nome0 and Nome nome0 in the assertions. The size is the type's
     * page width and every flag is true, so the grid and search checks pass.
     */
    private static CampoForm campo(FieldType tipo, String atributo, int linha, int coluna) {
        return new CampoForm(atributo, tipo.getNameColumnDatabase().substring(0, 3) + atributo.toLowerCase(), tipo.getDescription() + " " + atributo,
                tipo.name(), true, tipo.getWidthXhtml(), linha, coluna, true, true, true);
    }

    private static TableView<CampoForm> grade(CampoForm... campos) {
        // Only the items of the new TableView are filled; no columns are added.
        TableView<CampoForm> grade = new TableView<>();
        grade.getItems().addAll(campos);
        return grade;
    }

    /** The six grids, names and tables the screen sends; a detail without a name is empty. */
    private String gera(LogicType logica, String[] nomes, String[] tabelas, boolean... opcoes) throws Exception {
        // Slot 0 is the master and always gets two fields, while each detail slot i gets them only
        // when its name is non-empty, so nomes("Pessoa") yields one filled grid and five empty
        // ones. A filled grid holds a NOME field named nome plus the slot number at 1,1 and a DATA
        // dataCadastro at 1,2.
        TableView[] grades = new TableView[6];
        for (int i = 0; i < 6; i++) {
            grades[i] = i > 0 && nomes[i].isEmpty() ? grade()
                    : grade(campo(FieldType.NOME, "nome" + i, 1, 1), campo(FieldType.DATA, "dataCadastro", 1, 2));
        }
        return gera(logica, grades, nomes, tabelas, opcoes);
    }

    private String gera(LogicType logica, TableView[] grades, String[] nomes, String[] tabelas, boolean... opcoes) throws Exception {
        // Options 0 and 1 go before the names and tables, and options 2 to 9 after them, followed
        // by the bundle, source and page folders; passing fewer than ten options throws
        // ArrayIndexOutOfBoundsException here.
        return new LogicaFachada().processaGeracao(logica, grades, opcoes[0], opcoes[1], nomes, tabelas, opcoes[2], opcoes[3],
                opcoes[4], opcoes[5], opcoes[6], opcoes[7], opcoes[8], opcoes[9], bundle.getPath(), fontes.getPath(), paginas.getPath());
    }

    private static String[] nomes(String... nomes) {
        // Pads to the six slots with empty names; more than six arguments make arraycopy throw.
        String[] retorno = {"", "", "", "", "", ""};
        System.arraycopy(nomes, 0, retorno, 0, nomes.length);
        return retorno;
    }

    private static String ler(File pasta, String arquivo) throws IOException {
        return Files.readString(new File(pasta, arquivo).toPath());
    }

    private List<Path> arquivos() throws IOException {
        // The whole temporary tree is walked, including the bundle file written by criaProjeto;
        // the try block closes the stream.
        try (Stream<Path> caminhos = Files.walk(projeto)) {
            return caminhos.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    private void semTagSemPreencher() throws IOException {
        for (Path arquivo : arquivos()) {
            // Each failure names the file that still holds #[.
            assertFalse(Files.readString(arquivo).contains("#["), arquivo.toString());
        }
    }

    @Test
    void pesquisaGeraArquivosComPacoteLogEBundle() throws Exception {
        // The name with a space and an accent gives the class prefix PessoaFisica and the label
        // key pessoaFisica, and the bundle stores the accented letter as a unicode escape.
        String log = gera(LogicType.SEARCH, nomes("Pessoa Física"), nomes("tb_pessoa_fisica"),
                false, false, true, true, false, false, false, false, true, true);

        String entity = ler(fontes, "PessoaFisicaEntity.java");
        assertTrue(entity.startsWith("package br.com.app.pessoa;"));
        assertTrue(entity.contains("@Table(name = \"tb_pessoa_fisica\")"));
        assertTrue(entity.contains("sequenceName = \"sq_idpessoafisica\""));
        assertTrue(entity.contains("@Column(name = \"nm_nome0\", nullable = false, length = 100)"));
        assertTrue(entity.contains("private LocalDate dataCadastro;"));
        assertTrue(ler(fontes, "package-info.java").contains("@ArchSearchField(clazzEntity = PessoaFisicaEntity.class, attribute = \"nome0\""));
        assertTrue(ler(fontes, "PessoaFisicaManager.java").contains("class PessoaFisicaManager implements IPessoaFisicaManager"));
        assertTrue(ler(fontes, "PessoaFisicaFachada.java").contains("private IPessoaFisicaManager manager;"));
        assertTrue(ler(fontes, "ListaPessoaFisicaAction.java").contains("return \"dadosPessoaFisica?faces-redirect=true\";"));
        // The list page's render condition reads not true here, against not false in
        // crudMostraTodasAsAcoes, where every option after the first two is true.
        assertTrue(ler(paginas, "listaPessoaFisica.xhtml").contains("rendered=\"#{not true}\""));
        assertTrue(ler(paginas, "dadosPessoaFisica.xhtml").contains("value=\"#{dadosPessoaFisicaAction.entity.nome0}\""));
        semTagSemPreencher();

        assertTrue(log.contains("PessoaFisicaEntity.java gerado com sucesso"));
        assertTrue(log.contains("- Adicionar o PessoaFisicaEntity ao persistence.xml"));
        assertTrue(log.contains("- Chamada da pagina listaPessoaFisica.jsf no menu da aplicação"));
        // The existing label stays first, followed by the logic name and then each field's
        // description in grid order.
        assertEquals(List.of("label.nome=Nome", "label.pessoaFisica=Pessoa F\\u00EDsica", "label.nome0=Nome nome0",
                "label.dataCadastro=Data dataCadastro"), Files.readAllLines(new File(bundle, "bundle_pt_BR.properties").toPath()));
    }

    @Test
    void crudMostraTodasAsAcoes() throws Exception {
        gera(LogicType.CRUD, nomes("Pessoa"), nomes("tb_pessoa"), false, false, true, true, true, true, true, true, true, true);
        assertTrue(ler(paginas, "listaPessoa.xhtml").contains("rendered=\"#{not false}\""));
        String dados = ler(paginas, "dadosPessoa.xhtml");
        // Occurrences are counted as the number of split pieces minus one; the brace is escaped
        // because split takes a regular expression.
        assertEquals(3, dados.split("rendered=\"#\\{not false}\"").length - 1);
        assertTrue(ler(fontes, "DadosPessoaAction.java").contains("private PessoaFachada fachada;"));
        semTagSemPreencher();
    }

    @Test
    void mestreDetalheComCincoDetalhes() throws Exception {
        // All five detail names are given, so every grid is filled, and each detail's classes take
        // the table name from the same slot.
        gera(LogicType.MASTER_DETAIL, nomes("Pessoa", "Endereco", "Telefone", "Email", "Documento", "Contato"),
                nomes("tb_pessoa", "tb_endereco", "tb_telefone", "tb_email", "tb_documento", "tb_contato"),
                false, false, true, true, true, true, true, true, true, true);

        String mestre = ler(fontes, "PessoaEntity.java");
        assertTrue(mestre.contains("mappedBy = \"pessoa\""));
        // The detail collections on the master follow slot order, so listaEndereco comes before
        // listaContato.
        assertTrue(mestre.indexOf("Set<EnderecoEntity> listaEndereco;") < mestre.indexOf("Set<ContatoEntity> listaContato;"));
        String detalhe = ler(fontes, "ContatoEntity.java");
        assertTrue(detalhe.contains("@Table(name = \"tb_contato\")"));
        // The detail joins back to the master through id_pessoa, and the newline and tab between
        // the annotation and the field must match exactly.
        assertTrue(detalhe.contains("@JoinColumn(name = \"id_pessoa\")\n\tprivate PessoaEntity pessoa;"));
        assertTrue(ler(fontes, "ContatoManager.java").contains("class ContatoManager"));
        assertTrue(ler(fontes, "DadosPessoaAction.java").contains("private DataDetail<ContatoEntity> dataDetailContato;"));
        assertTrue(ler(paginas, "dadosPessoa.xhtml").contains("<a:tab id=\"tab5\">"));
        semTagSemPreencher();
    }

    @Test
    void situacaoGeraEnumEConversorUmaVez() throws Exception {
        // Only the master grid has a field, a single SITUACAO, passed as an explicit array instead
        // of the two default fields.
        TableView[] grades = {grade(campo(FieldType.SITUACAO, "situacao", 1, 1)), grade(), grade(), grade(), grade(), grade()};
        String log = gera(LogicType.CRUD, grades, nomes("Pessoa"), nomes("tb_pessoa"), false, false, true, true, true, true, true, true, true, true);

        assertTrue(ler(fontes, "SituacaoType.java").contains("public static Collection<SituacaoType> getCollection()"));
        assertTrue(ler(fontes, "SituacaoJpaConverter.java").contains("AttributeConverter<SituacaoType, String>"));
        String entity = ler(fontes, "PessoaEntity.java");
        assertTrue(entity.contains("private SituacaoType situacao;"));
        assertTrue(entity.contains("return SituacaoType.getCollection();"));
        assertTrue(ler(paginas, "dadosPessoa.xhtml").contains("<a:selectOneMenu id=\"idMestreSituacao\""));
        assertTrue(ler(fontes, "package-info.java").contains("@ArchSearchFieldCombobox(clazzEntity = PessoaEntity.class"));
        assertTrue(log.contains("SituacaoType.java gerado com sucesso"));
        semTagSemPreencher();

        // Before the second run, SituacaoType.java is overwritten and package-info.java is
        // deleted. The run for Cliente must then leave the existing type file as it is and not log
        // it, unlike an existing manager file, which recusasNaoGravamNada shows is refused.
        Files.writeString(new File(fontes, "SituacaoType.java").toPath(), "// editado");
        Files.delete(new File(fontes, "package-info.java").toPath());
        log = gera(LogicType.CRUD, grades, nomes("Cliente"), nomes("tb_cliente"), false, false, false, true, true, true, true, true, true, true);
        assertFalse(log.contains("SituacaoType.java"));
        assertEquals("// editado", ler(fontes, "SituacaoType.java"));
    }

    @Test
    void opcoesMudamOArquivoGerado() throws Exception {
        // The entity, action, fachada and manager subfolders and the lista and dados page folders
        // are created first; with these options the run is expected to write into them, with
        // matching subpackages and relative page links.
        for (String pasta : List.of("entity", "action", "fachada", "manager")) {
            new File(fontes, pasta).mkdirs();
        }
        new File(paginas, "lista").mkdirs();
        new File(paginas, "dados").mkdirs();
        gera(LogicType.CRUD, nomes("Pessoa"), nomes("tb_pessoa"), true, true, true, true, false, false, false, false, false, false);

        String entity = ler(new File(fontes, "entity"), "PessoaEntity.java");
        assertTrue(entity.startsWith("package br.com.app.pessoa.entity;"));
        // The entity carries both class annotations directly above its declaration, one per line.
        assertTrue(entity.contains("@ArchConfidential\n@Where(clause = Constant.WHERE_LOGIC_EXCLUSION)\npublic class PessoaEntity"));
        assertTrue(ler(new File(fontes, "manager"), "PessoaManager.java").startsWith("package br.com.app.pessoa.manager;"));
        assertTrue(ler(new File(fontes, "action"), "DadosPessoaAction.java").contains("return \"../lista/listaPessoa?faces-redirect=true\";"));
        assertEquals(3, ler(new File(paginas, "dados"), "dadosPessoa.xhtml").split("rendered=\"#\\{not true}\"").length - 1);
        assertTrue(ler(new File(paginas, "lista"), "listaPessoa.xhtml").contains("outcome=\"../dados/dadosPessoa\""));
        semTagSemPreencher();
    }

    @Test
    void semActionPaginasESemEntity() throws Exception {
        // An existing entity file is kept unchanged with no refusal, and the facade is still
        // generated. No action is written, the page folder is never created and the log has no
        // menu step.
        File entity = new File(fontes, "PessoaEntity.java");
        fontes.mkdirs();
        Files.writeString(entity.toPath(), "// existente");
        String log = gera(LogicType.CRUD, nomes("Pessoa"), nomes("tb_pessoa"), false, false, false, false, true, true, true, true, true, true);

        assertEquals("// existente", Files.readString(entity.toPath()));
        assertTrue(new File(fontes, "PessoaFachada.java").exists());
        assertFalse(new File(fontes, "DadosPessoaAction.java").exists());
        assertFalse(paginas.exists());
        assertFalse(log.contains("Chamada da pagina"));
    }

    @Test
    void recusasNaoGravamNada() throws Exception {
        boolean[] crud = {false, false, true, true, true, true, true, true, true, true};
        // Each refusal is thrown before anything is written: a missing master name, a missing
        // master table, and a detail name without its table. The detail named in the sixth slot is
        // reported as detalhe 5.
        assertEquals("Nome é obrigatório", assertThrows(Exception.class,
                () -> gera(LogicType.CRUD, nomes(""), nomes("tb_pessoa"), crud)).getMessage());
        assertEquals("Nome tabela mestre é de preenchimento obrigatório", assertThrows(Exception.class,
                () -> gera(LogicType.CRUD, nomes("Pessoa"), nomes(""), crud)).getMessage());
        assertEquals("Nome tabela detalhe 5 é de preenchimento obrigatório", assertThrows(Exception.class,
                () -> gera(LogicType.CRUD, nomes("Pessoa", "", "", "", "", "Contato"), nomes("tb_pessoa"), crud)).getMessage());

        // In this grid the tenth constructor argument, the grid flag, is false, and in the next
        // grid the eleventh, the search flag, is false; each refusal message starts with the logic
        // name.
        TableView[] semGrid = {grade(new CampoForm("nome", "nm_nome", "Nome", "NOME", true, 400, 1, 1, false, false, true)),
                grade(), grade(), grade(), grade(), grade()};
        assertEquals("Pessoa: Nenhuma coluna foi selecionada para o grid", assertThrows(Exception.class,
                () -> gera(LogicType.CRUD, semGrid, nomes("Pessoa"), nomes("tb_pessoa"), crud)).getMessage());
        TableView[] semPesquisa = {grade(new CampoForm("nome", "nm_nome", "Nome", "NOME", true, 400, 1, 1, false, true, false)),
                grade(), grade(), grade(), grade(), grade()};
        assertEquals("Pessoa: Nenhuma coluna foi selecionado para pesquisa", assertThrows(Exception.class,
                () -> gera(LogicType.CRUD, semPesquisa, nomes("Pessoa"), nomes("tb_pessoa"), crud)).getMessage());

        // Renaming the bundle folder makes it missing for one call, and it is renamed back so the
        // next check finds it again.
        bundle.renameTo(new File(bundle.getPath() + "Ausente"));
        assertTrue(assertThrows(Exception.class, () -> gera(LogicType.CRUD, nomes("Pessoa"), nomes("tb_pessoa"), crud))
                .getMessage().matches("Pasta .*bundle não localizada"));
        new File(bundle.getPath() + "Ausente").renameTo(bundle);

        fontes.mkdirs();
        Files.writeString(new File(fontes, "PessoaManager.java").toPath(), "// existente");
        assertEquals("Arquivo PessoaManager.java já existe", assertThrows(Exception.class,
                () -> gera(LogicType.CRUD, nomes("Pessoa"), nomes("tb_pessoa"), crud)).getMessage());
        // Only the bundle properties file and the manager written here remain, so no refused call
        // left a file behind.
        assertEquals(2, arquivos().size());
    }
}
