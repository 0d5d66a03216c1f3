/*
 * Generates Java sources and JSF pages from classpath templates for one master entry and its named
 * detail entries, each described by rows of CampoForm in a JavaFX table. processaGeracao stores
 * its inputs in fields, and validaGeracao checks them and resolves every target folder and file,
 * so it must run before any generation step. Generation then fills a shared map of "#[...]"
 * tokens, copies each template to its target, replaces the tokens and collapses blank lines.
 * Details are handled from the highest index down to the master, so the text they prepend to
 * shared tokens is ready when the master and the extra files are written. Finally the labels are
 * merged into a properties bundle and a text report is returned.
 */
package br.com.talvitia.logica;

import br.com.talvitia.util.Constant;

import com.arch.bundle.BundleUtils;
import com.arch.type.FieldType;
import com.arch.util.CaracterUtils;
import com.arch.util.FileUtils;
import com.arch.util.UnicodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.control.TableView;

public class LogicaFachada {

    /**
     * Keys are the full placeholder text, such as "#[nome]". Being a TreeMap, substitution walks
     * the keys in sorted order. Some values grow across passes, because adicionaConteudoHashtag
     * prepends to them. limpaHashTags resets the map at the start of each run.
     */
    private final Map<String, String> hashTags;
    /**
     * Index 0 is the master and higher indices are details; processaGeracao replaces this array
     * with the caller's, and most loops are bounded by its length.
     */
    private TableView<CampoForm>[] tableView = new TableView[5];
    private String[] nome = new String[5];
    /**
     * Filled by geraArrayNomes from nome with special characters and spaces removed; the Minusculo
     * form lowercases the first letter, e.g. "Nota Fiscal" gives "NotaFiscal" and "notaFiscal".
     * These names build class names, file names and EL expressions.
     */
    private String[] nomeSemCaracterEspecial = new String[6];
    private String[] nomeSemCaracterEspecialMinusculo = new String[6];
    private String[] nomeTabela = new String[5];
    /**
     * Target files per entry, set by validaGeracao only for the master and for details that have a
     * name; slots of unnamed details stay null.
     */
    private File[] fileArquivoEntity = new File[6];
    private File[] fileArquivoFachada = new File[6];
    private File[] fileArquivoIManager = new File[6];
    private File[] fileArquivoManager = new File[6];
    /**
     * Folders resolved by validaGeracao. The action and page folders are set only when action
     * classes and pages are generated.
     */
    private File filePastaAction;
    private File filePastaEntity;
    private File filePastaBundle;
    private File filePastaFachada;
    private File filePastaManager;
    private File filePastaPaginaLista;
    private File filePastaPaginaDados;
    private File fileArquivoListaAction;
    private File fileArquivoDadosAction;
    private File fileArquivoPackageInfo;
    private File fileArquivoBundle;
    private File fileArquivoObserver;
    private File fileArquivoListaXhtml;
    private File fileArquivoDadosXhtml;
    /**
     * Options copied in processaGeracao: sigiloso and exclusaoLogica add entity annotations, the
     * four action flags become the negated "#[ocultaX]" tokens, and fontesLogica and paginasLogica
     * choose the folder layout.
     */
    private boolean sigiloso;
    private boolean exclusaoLogica;
    private boolean inclui;
    private boolean clona;
    private boolean altera;
    private boolean exclui;
    private boolean fontesLogica;
    private boolean paginasLogica;
    private LogicType logicaPadrao;

    public LogicaFachada() {
        hashTags = new TreeMap<>();
    }

    /**
     * Iniciar processo geração arquivos
     */
    public String processaGeracao(LogicType logicaPadrao, TableView[] tableView, boolean sigiloso, boolean exclusaoLogica,
    		String[] nome, String[] nomeTabela, boolean geraActionPaginas, boolean geraEntity, boolean inclui,
    		boolean clona, boolean altera, boolean exclui, boolean fontesLogica, boolean paginasLogica, String pastaBundle,
    		String pastaRaizFontes, String pastaRaizPaginas) throws Exception {
        
    	// The arrays and flags must be stored before validaGeracao, because it and its helpers
    	// read them through fields (temDados reads nome, and the folder checks read fontesLogica
    	// and paginasLogica).
    	this.logicaPadrao = logicaPadrao;
    	this.nome = nome;
    	this.nomeTabela = nomeTabela;
    	this.tableView = tableView;
    	
        this.sigiloso = sigiloso;
        this.exclusaoLogica = exclusaoLogica;
        this.inclui = inclui;
        this.clona = clona;
        this.altera = altera;
        this.exclui = exclui;
        this.fontesLogica = fontesLogica;
        this.paginasLogica = paginasLogica;

        // Throws on the first problem it finds, before any file is written; it also fills the
        // derived names and every target File used below.
        validaGeracao(tableView, geraActionPaginas, geraEntity, pastaBundle, pastaRaizFontes, pastaRaizPaginas);

        // Clearing first keeps tokens from an earlier run on the same instance out of this one,
        // and presets optional tokens to "" so that they vanish from templates that nothing fills.
        limpaHashTags();
        // Entity, facade and manager files come first, because the extra files (package-info,
        // actions, pages) use tokens that every pass has added to, such as the tab markup, the
        // search fields and the DataDetail members.
        String retorno = geraArquivosMestreDetalhes(geraEntity);
        retorno += geraArquivosExtras(geraActionPaginas);

        retorno += "### Não esquecer de executar os passos abaixo ###\n";
        // Adds one reminder line for each derived name that is non-null and non-empty, joined with
        // newlines; with a master "Pedido" and a detail "Item" it yields two lines, one naming
        // PedidoEntity and one ItemEntity.
        retorno += Stream.of(nomeSemCaracterEspecial).filter(n -> n != null && !n.isEmpty()).map(n -> "- Adicionar o " + n + "Entity ao persistence.xml").collect(Collectors.joining("\n"));
        retorno += "\n";
        retorno += sigiloso ? "- Adicionar o SigiloEntity ao persistence.xml (Caso não tenha sido feito ainda)\n" : "";
        retorno += geraActionPaginas ? "- Chamada da pagina lista" + nomeMestreSemCaracterEspecial() + ".jsf no menu da aplicação" : "";
        // The bundle is written last, and its report text (empty when nothing was added) ends the
        // returned message.
        retorno += gravaArquivoBundle();
        
        return retorno;
    }

    /**
     * Geração de arquivos extras do mestre
     */
    private String geraArquivosExtras(boolean geraActionPaginas) throws IOException {
        String retorno = "";
        // package-info is always written. Its template is filled with the tokens as they stand
        // after every master and detail pass.
        retorno += gravaArquivo("/template/PackageInfo.txt", fileArquivoPackageInfo);
        
        if (geraActionPaginas) {
            retorno += gravaArquivo("/template/ListaAction.txt", fileArquivoListaAction);
            String arquivo;
            // When any detail is named, the master-detail variants of the data action and the data
            // page are used; otherwise the master-only templates are used.
            if (possuiDetalhe()) {
                arquivo = "/template/DadosActionMestreDetalhe.txt";
            } else {
                arquivo = "/template/DadosActionMestre.txt";
            }
            retorno += gravaArquivo(arquivo, fileArquivoDadosAction);
            
            retorno += gravaArquivo("/template/ListaXhtml.txt", fileArquivoListaXhtml);
            if (possuiDetalhe()) {
                arquivo = "/template/DadosMestreDetalheXhtml.txt";
            } else {
                arquivo = "/template/DadosMestreXhtml.txt";
            }
            retorno += gravaArquivo(arquivo, fileArquivoDadosXhtml);
        }
        
        return retorno;
    }

    /**
     * Geração de arquivos Entity, Fachada, Manager, Enums in Entity
     */
    private String geraArquivosMestreDetalhes(boolean geraEntity) throws Exception {
        String retorno = "";
        // Walks from the highest index down to 0. Prepended tokens therefore end up in ascending
        // order: with details 1 and 2 the order is 2, 1, 0. Detail 2's list field is prepended
        // first and detail 1's is prepended after it, so the master entity lists detail 1 before
        // detail 2. Indices with no name are skipped.
        for (int detalhe = tableView.length - 1; detalhe >= 0; detalhe--) {
            if (temDados(detalhe)) {
                alimentaMapaHashTags(detalhe);
                // Master tokens are set on every pass so that detail templates can refer to the
                // master. The sequence and id names drop the first three characters of the table
                // name and all underscores, then lowercase: "tb_nota_fiscal" gives
                // "sq_idnotafiscal" and "id_notafiscal". The table name therefore needs at least
                // three characters.
                hashTags.put("#[nome]", nome[0]);
                hashTags.put("#[nomeSemCaracterEspecial]", nomeMestreSemCaracterEspecial());
                hashTags.put("#[nomeSemCaracterEspecialMinusculo]", nomeSemCaracterEspecialMinusculo[0]);
                hashTags.put("#[nomeTabelaMestre]", nomeTabela[0]);
                hashTags.put("#[nomeSequenceMestre]", "sq_id" + nomeTabela[0].substring(3).replace("_", "").toLowerCase());
                hashTags.put("#[nomeIdMestre]", "id_" + nomeTabela[0].substring(3).replace("_", "").toLowerCase());

                // Drops the enum getters of the previous pass, so that each entity template sees
                // only the getters of its own enum fields.
                removeHashtag("declaracaoGetsEnums");
                adicionaHashtagEnums(tableView[detalhe]);

                // The master entity comes with an Observer file; each detail uses the detail
                // entity template instead. When geraEntity is false, validaGeracao has already
                // required these entity files to exist.
                if (geraEntity) {
                    if (detalhe == 0) {
                        retorno += gravaArquivo("/template/EntityMestre.txt", fileArquivoEntity[0]);
                        retorno += gravaArquivo("/template/Observer.txt", fileArquivoObserver);
                    } else {
                        retorno += gravaArquivo("/template/EntityMestreDetalhe.txt", fileArquivoEntity[detalhe]);
                    }
                }
                // Facade, manager interface and manager are written for every named entry whatever
                // geraEntity is, followed by the enum and converter files for its enum fields.
                retorno += gravaArquivo("/template/Fachada.txt", fileArquivoFachada[detalhe]);
                retorno += gravaArquivo("/template/IManager.txt", fileArquivoIManager[detalhe]);
                retorno += gravaArquivo("/template/Manager.txt", fileArquivoManager[detalhe]);
                retorno += gravaEnumAndConverterJpa(tableView[detalhe]);
            }
        }
        return retorno;
    }

    /**
     * Adiciona as hashtags enums, getCollection
     */
    private void adicionaHashtagEnums(TableView<CampoForm> tableView) {
        // For an enum field "status" each block declares a getter, named by get plus the
        // capitalised attribute plus "s", that returns StatusType.getCollection(). It also
        // declares a ...Descricao() getter that returns "" when the field is null. Blocks after
        // the first start with a tab so that they line up inside the class body.
        String getCollectionEnums = "";
        for (CampoForm campoForm : tableViewOrdenadoLinhaColuna(tableView)) {
            if (campoForm.getTipoCampo().isEnum()) {
                String nomeEnum = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Type";
                if (!getCollectionEnums.isEmpty()) {
                    getCollectionEnums += "\t";
                }
                getCollectionEnums += "public Collection<" + nomeEnum + "> get" + (campoForm.getAtributoPrimeiroLetraMaiusculo()) + "s() {\n" +
                        "\t   return " + nomeEnum + ".getCollection();\n\t}\n\n" +
                        "\tpublic String get" + (campoForm.getAtributoPrimeiroLetraMaiusculo()) + "Descricao() {\n\t   return " + (campoForm.getAtributo()) + " == null ? \"\" : " + (campoForm.getAtributo()) + ".getDescricao();\n\t" +
                        "}\n\n";
            }
        }
        removeHashtag("declaracaoGetsEnums");
        adicionaConteudoHashtag("declaracaoGetsEnums", getCollectionEnums);
    }

    /**
     * Fills the tokens for one pass over entry detalhe: master names, packages, option flags,
     * entity fields, page markup, search fields, grid columns, detail names and imports. Values
     * for this entry are overwritten, while list and markup tokens accumulate through
     * adicionaConteudoHashtag.
     */
    private void alimentaMapaHashTags(int detalhe) throws Exception {
        // These two are reset to "" on every pass; nothing else in this class fills them, so they
        // only remove the placeholders.
        hashTags.put("#[metodoInitDadosAction]", "");
        hashTags.put("#[regraMantemDetalhe]", "");

        hashTags.put("#[nome]", nome[0]);
        hashTags.put("#[nomeSemCaracterEspecial]", nomeMestreSemCaracterEspecial());
        hashTags.put("#[nomeSemCaracterEspecialMinusculo]", nomeSemCaracterEspecialMinusculo[0]);
        
        hashTags.put("#[pacoteAction]", nomePacote(filePastaAction));
        hashTags.put("#[pacoteEntity]", nomePacote(filePastaEntity));
        hashTags.put("#[pacoteFachada]", nomePacote(filePastaFachada));
        hashTags.put("#[pacoteManager]", nomePacote(filePastaManager));
        // The flags are inverted and turned into text, so inclui = true writes "false" into
        // #[ocultaInclusao].
        hashTags.put("#[ocultaInclusao]", !inclui + "");
        hashTags.put("#[ocultaClone]", !clona + "");
        hashTags.put("#[ocultaAlteracao]", !altera + "");
        hashTags.put("#[ocultaExclusao]", !exclui + "");
        hashTags.put("#[anotacaoSigilo]", sigiloso ? "@ArchConfidential" : "");
        hashTags.put("#[anotacaoClasseExclusaoLogica]", exclusaoLogica ? "@Where(clause = Constant.WHERE_LOGIC_EXCLUSION)" : "");

        // Import lines are built afresh for each pass. As HashSets, they give no fixed order to
        // the concatenated import lines. adicionaImport keeps each import only once.
        Set<String> listaImportMestreEntity = new HashSet<>();
        Set<String> listaImportDetalheEntity = new HashSet<>();
        Set<String> listaImportPackageInfo = new HashSet<>();

        // Both sets get the Constant and Where imports whenever logical deletion is on or the
        // entry is a detail.
        if (exclusaoLogica || detalhe > 0) {
            adicionaImport(listaImportMestreEntity, listaImportDetalheEntity, "com.arch.constant.Constant");
            adicionaImport(listaImportMestreEntity, listaImportDetalheEntity, "org.hibernate.annotations.Where");
        }

        if (sigiloso) {
            adicionaImport(listaImportMestreEntity, listaImportDetalheEntity, "com.arch.annotation.ArchConfidential");
        }
        // The master entity needs ArchValidRequired when details exist, because the list field
        // that gravaHashTagEntity adds for each detail carries that annotation.
        if (possuiDetalhe()) {
            adicionaImport(listaImportMestreEntity, "com.arch.annotation.ArchValidRequired");
        }

        String nomeDetalhe = nome[detalhe];
        String nomeDetalheSemCaracterEspecial = nomeSemCaracterEspecial[detalhe];
        String nomeDetalheSemCaracterEspecialMinusculo = nomeSemCaracterEspecialMinusculo[detalhe];
        String nomeTabelaDetalhe = nomeTabela[detalhe];

        // The master pass passes the master set and a detail pass the detail set, so only the set
        // in use receives the imports of the field types.
        gravaHashTagEntity(detalhe, detalhe == 0 ? listaImportMestreEntity : listaImportDetalheEntity);
        gravaHashTagXhtml(detalhe);

        // Both run for every entry and prepend to shared tokens, so package-info and the list page
        // get the blocks of all entries, with the master's first because the master pass runs
        // last.
        criaSearchFields(listaImportPackageInfo, nomeEntity(nome[detalhe]), tableView[detalhe]);
        criaColumnsDataTable(nomeEntity(nome[detalhe]), tableView[detalhe]);

        hashTags.put("#[nomeDetalhe]", nomeDetalhe);
        hashTags.put("#[nomeDetalheSemCaracterEspecial]", nomeDetalheSemCaracterEspecial);
        hashTags.put("#[nomeDetalheSemCaracterEspecialMinusculo]", nomeDetalheSemCaracterEspecialMinusculo);
        hashTags.put("#[nomeTabelaDetalhe]", nomeTabelaDetalhe);
        // On the master pass these "detail" tokens hold the master's own names, table, sequence
        // and id.
        hashTags.put("#[nomeSequenceDetalhe]", "sq_id" + nomeTabelaDetalhe.substring(3).replace("_", "").toLowerCase());
        hashTags.put("#[nomeIdDetalhe]", "id_" + nomeTabelaDetalhe.substring(3).replace("_", "").toLowerCase());

        // For each detail a DataDetail field and its getter are prepended to the action tokens.
        // They are substituted now, because #[nomeDetalheSemCaracterEspecial] is overwritten on
        // the next pass.
        if (detalhe > 0) {
            adicionaConteudoHashtag("atributosDadosActionDetalhe", substituiHashTags(atributosDadosActionMestreDetalhe()));
            adicionaConteudoHashtag("getSetDadosActionDetalhe", substituiHashTags(getSetDadosActionMestreDetalhe()));
        }

        if (detalhe > 0 && !possuiDetalhe()) {
            hashTags.put("#[nomeDetalhe]", "");
            hashTags.put("#[nomeDetalheSemCaracterEspecial]", "");
            hashTags.put("#[nomeDetalheSemCaracterEspecialMinusculo]", "");
        }

        adicionaImport(listaImportPackageInfo, "com.arch.annotation.ArchSearchTab");

        // Each set element is already a complete "import x;\n" line, so concatenating them from ""
        // yields the import block.
        hashTags.put("#[importMestreEntity]", listaImportMestreEntity.stream().reduce("", String::concat));

        hashTags.put("#[importDetalheEntity]", listaImportDetalheEntity.stream().reduce("", String::concat));

        hashTags.put("#[importPackageInfo]", listaImportPackageInfo.stream().reduce("", String::concat));

        // When paginasLogica is true, list and data pages share one folder and link without a
        // prefix; otherwise they sit in sibling "lista" and "dados" folders.
        hashTags.put("#[caminhoPaginaLista]", paginasLogica ? "" : "../lista/");
        hashTags.put("#[caminhoPaginaDados]", paginasLogica ? "" : "../dados/");

        // Overwrites the empty default set by limpaHashTags only when details exist, so
        // master-only entities get no Set or OneToMany imports.
        if (possuiDetalhe()) {
            hashTags.put("#[importEntityMestreDetalhe]", "import java.util.Set;\n" +
                    "import javax.persistence.OneToMany;\n" +
                    "import javax.persistence.CascadeType;\n" +
                    "import com.arch.annotation.ArchNoCloneId;\n");
        }
    }
    
    private String nomeMestreSemCaracterEspecial() {
    	return nomeSemCaracterEspecial[0];
    }

    private void limpaHashTags() {
        // Presets #[tab2] to #[tab5] and the other optional tokens to "", so that templates
        // referencing them lose the placeholder when no entry fills them.
        hashTags.clear();
        hashTags.put("#[tab2]", "");
        hashTags.put("#[tab3]", "");
        hashTags.put("#[tab4]", "");
        hashTags.put("#[tab5]", "");
        hashTags.put("#[importEntityMestreDetalhe]", "");
        hashTags.put("#[importsPackageInfo]", "");
        hashTags.put("#[dialogExtension]", "");
    }
    
    /**
     * Derives a package name from a folder path. The path is cut after "/src/" (or "\src\"),
     * separators become dots, and "main.java." is removed: ".../proj/src/main/java/br/app/entity"
     * gives "br.app.entity". A null file gives "". A path with no src segment, or one found at
     * position 0, comes back as the unchanged absolute path.
     */
    private String nomePacote(File file) throws Exception {
    	if (file == null) return "";
    	String retorno = file.getAbsolutePath();
    	int posicao = retorno.indexOf("/src/");
    	if (posicao < 0) {
    		posicao = retorno.indexOf("\\src\\");
    	}
    	if (posicao > 0) {
    		posicao  = posicao + 5;
        	
        	retorno = retorno.substring(posicao, retorno.length());
        	retorno = retorno.replace("\\", ".").replace("/", ".");
        	if (retorno.startsWith("main.java.")) {
        		retorno = retorno.replace("main.java.", "");
        	}
    	}
    	
    	return retorno;
    }

    /**
     * Grava arquivo de acordo com a origem
     */
    private String gravaArquivo(String resource, File file) throws IOException {
        // The template is first copied to the target and read back as text. Only then are the
        // tokens replaced and blank-line runs collapsed, and the target is overwritten with the
        // result. Any existing content of the target is replaced.
        InputStream inputStream = this.getClass().getResourceAsStream(resource);

        FileUtils.save(file, inputStream);
        String conteudo = FileUtils.content(file);
        conteudo = substituiHashTags(conteudo);
        FileUtils.save(file, removeLinhaBrancoDuplicidade(conteudo));
        return "Arquivo " + file.getAbsolutePath() + " gerado com sucesso\n";
    }

    /**
     * Substitui as hashTags do arquivo de template
     */
    private String substituiHashTags(String conteudo) {
        // Tokens whose value is null are left in place by this form.
        return substituiHashTags(conteudo, false);
    }

    /**
     * Each key is replaced literally everywhere it occurs, in sorted key order. A token that
     * appears inside an inserted value is replaced only if its key sorts after the key that
     * inserted it. With nullEhBranco, a null value erases its token; otherwise that token stays in
     * the text.
     */
    private String substituiHashTags(String conteudo, boolean nullEhBranco) {
        Set<String> chaves = hashTags.keySet();
        for (String chave : chaves) {
            String valor = hashTags.get(chave);

            if (valor == null) {
                if (nullEhBranco) {
                    valor = "";
                } else {
                    continue;
                }
            }
            conteudo = conteudo.replace(chave, valor);
        }
        return conteudo;
    }

    private String gravaArquivoBundle() throws IOException {
        // Nothing is done, and nothing is reported, when the bundle file is missing; validaGeracao
        // only checks that its folder exists.
        if (!fileArquivoBundle.exists()) return "";

        String retorno = "";
        List<String> listaAdicaoBundle = new ArrayList<>();
        List<String> listaAtual = new ArrayList<>();

        // The current lines are read as UTF-8, in order; the file is later written back from this
        // same list plus the additions.
        try (BufferedReader leitor = new BufferedReader(new InputStreamReader(new FileInputStream(fileArquivoBundle), 
        		StandardCharsets.UTF_8))) {
            String line;
            while ((line = leitor.readLine()) != null) {
                listaAtual.add(line);
            }
        }

        // Carrega bundle padrão do componente
        List<String> listaBundleArch = new ArrayList<>();
        // The resource name uses the default locale's language, e.g. "/bundle_pt.txt" for "pt".
        // When no such resource exists, the check runs against the project bundle alone.
        InputStream resourceBundle = this.getClass().getResourceAsStream("/bundle_" + Locale.getDefault().getLanguage() + ".txt");
        if (resourceBundle != null) {
            try (BufferedReader leitor = new BufferedReader(new InputStreamReader(resourceBundle, StandardCharsets.UTF_8))) {
                String line;
                while ((line = leitor.readLine()) != null) {
                    listaBundleArch.add(line);
                }
            }
        }

        // Keys defined in either the project bundle or the default one count as present, so a key
        // already defined by the default bundle is not written again.
        List<String> listaUnificada = new ArrayList<>();
        listaUnificada.addAll(listaAtual);
        listaUnificada.addAll(listaBundleArch);

        // The size before additions tells below whether anything was added.
        int quantidadeLinhasBundle = listaAtual.size();
        for (int detalhe = 0; detalhe < tableView.length; detalhe++) {
            if (temDados(detalhe)) {
                String chaveMestre = "label." + nomeSemCaracterEspecialMinusculo[detalhe];
                // A key counts as present when any line contains the key followed by "=" or by a
                // space. The entry label key is "label." plus the lowercase-first name, and its
                // value is the entry's name as typed.
                if (listaUnificada.stream().noneMatch(l -> l.contains(chaveMestre + "=") || l.contains(chaveMestre + " "))) {
                    listaAdicaoBundle.add(chaveMestre + "=" + nome[detalhe]);
                }
                for (CampoForm c : tableViewOrdenadoLinhaColuna(tableView[detalhe])) {
                    if (listaUnificada.stream().noneMatch(l -> l.contains(c.getBundleCodigoJava() + "=") || l.contains(c.getBundleCodigoJava() + " "))) {
                        listaAdicaoBundle.add(c.getBundleCodigoJava() + "=" + c.getDescricao());
                    }
                }
                // listaAdicaoBundle is not cleared between entries, so the keys added for earlier
                // entries are appended again. The distinct() applied when saving drops the
                // repeated lines.
                listaAtual.addAll(listaAdicaoBundle);
            }
        }

        // Blank lines are removed, convertSpecialCharacter is applied to each line, and then exact
        // duplicates are dropped while the first occurrence keeps its place.
        FileUtils.save(fileArquivoBundle, listaAtual.stream().filter(l -> !l.trim().isEmpty()).map(l -> UnicodeUtils.convertSpecialCharacter(l)).distinct().collect(Collectors.toList()));

        // The report shows only when lines were added, and lists every collected addition after a
        // header.
        if (quantidadeLinhasBundle != listaAtual.size()) {
            retorno ="\n****** ADICIONADO NO ARQUIVO BUNDLE *****\n";
            retorno = listaAdicaoBundle.stream().map(s -> s + "\n").reduce(retorno, String::concat);
        }
        return retorno;
    }

    private void gravaHashTagEntity(int detalhe, Set<String> listaImport) {

        String tagAtributo;
        String tagGetSet;
        if (detalhe == 0) {
            tagAtributo = "declaracaoAtributoEntidadeMestre";
            tagGetSet = "declaracaoGetSetEntidadeMestre";
        } else {
            tagAtributo = "declaracaoAtributoEntidadeDetalhe";
            tagGetSet = "declaracaoGetSetEntidadeDetalhe";
            removeHashtag(tagAtributo);
            removeHashtag(tagGetSet);
        }

        String atributos = "";
        String getSets = "";
        for (CampoForm campoForm : tableViewOrdenadoLinhaColuna(tableView[detalhe])) {
            // Capitalises only the first character, e.g. "dataEmissao" gives "DataEmissao"; an
            // empty attribute would throw here.
            String atributoPrimeiroMaisculo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1);

            String definicaoAtributo = "\n";
            String getSet = "\n";

            // Every type except ENTIDADE gets a @Column with the table column name, plus nullable
            // = false when required and a length when the type defines a positive database size.
            // References use @JoinColumn further down instead.
            if (!campoForm.getTipo().equals(FieldType.ENTIDADE.name())) {
                definicaoAtributo += "\t@Column(name = \"" + campoForm.getCampoTabela() + "\"";
                if (campoForm.isObrigatorio()) {
                    definicaoAtributo += ", nullable = false";
                }
                if (campoForm.getTipoCampo().getSizeColumnDatabase() > 0) {
                    definicaoAtributo += ", length = " + campoForm.getTipoCampo().getSizeColumnDatabase();
                }
                // Integer-like types get precision 8. Decimal types get scale 2 and precision 12,
                // so a VALOR field gets ", scale = 2, precision = 12" inside its @Column.
                if (campoForm.getTipoCampo() == FieldType.NUMERO || campoForm.getTipoCampo() == FieldType.QUANTIDADE || campoForm.getTipoCampo() == FieldType.SEQUENCIAL) {
                    definicaoAtributo += ", precision = 8";
                } else if (campoForm.getTipoCampo() == FieldType.TAXA || campoForm.getTipoCampo() == FieldType.VALOR || campoForm.getTipoCampo() == FieldType.PERCENTUAL) {
                    definicaoAtributo += ", scale = 2, precision = 12";
                }
                definicaoAtributo += ")\n";
            }

            //Definição tipagem
            String tipo;
            // Java type and extra annotations come from the field type. Enums become the
            // capitalised attribute plus "Type", and COMPETENCIA is stored as Integer. BINARIO
            // becomes a lazy @Lob byte[], and the date types use JPA converters. The decimal types
            // become BigDecimal and the integer-like ones Long. Anything else is compared by type
            // name and is String, except BOOLEAN and ENTIDADE.
            if (campoForm.getTipoCampo().isEnum()) {
                adicionaImport(listaImport, "java.util.Collection");
                tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Type";
            } else if (campoForm.getTipoCampo().equals(FieldType.COMPETENCIA)) {
                tipo = "Integer";
            } else if (campoForm.getTipoCampo().equals(FieldType.BINARIO)) {
                tipo = "byte[]";
                definicaoAtributo += "\t@Lob\n";
                definicaoAtributo += "\t@Basic(fetch = FetchType.LAZY)\n";
                adicionaImport(listaImport, "javax.persistence.Lob");
                adicionaImport(listaImport, "javax.persistence.Basic");
                adicionaImport(listaImport, "javax.persistence.FetchType");
            } else if (campoForm.getTipoCampo().equals(FieldType.DATA)) {
                tipo = "LocalDate";
                adicionaImport(listaImport, "com.arch.jpa.converter.LocalDateJpaConverter");
                adicionaImport(listaImport, "javax.persistence.Convert");
                adicionaImport(listaImport, "java.time.LocalDate");
                definicaoAtributo += "\t@Convert(converter = LocalDateJpaConverter.class)\n";
            } else if (campoForm.getTipoCampo().equals(FieldType.DATA_HORA)) {
                tipo = "LocalDateTime";
                adicionaImport(listaImport, "com.arch.jpa.converter.LocalDateTimeJpaConverter");
                adicionaImport(listaImport, "java.time.LocalDateTime");
                definicaoAtributo += "\t@Convert(converter = LocalDateTimeJpaConverter.class)\n";
            } else if (campoForm.getTipoCampo().equals(FieldType.VALOR) || campoForm.getTipoCampo().equals(FieldType.TAXA) || campoForm.getTipoCampo().equals(FieldType.PERCENTUAL)) {
                tipo = "BigDecimal";
                adicionaImport(listaImport, "java.math.BigDecimal");
            } else if (campoForm.getTipoCampo().equals(FieldType.QUANTIDADE) || campoForm.getTipoCampo().equals(FieldType.SEQUENCIAL) || campoForm.getTipoCampo().equals(FieldType.NUMERO)) {
                tipo = "Long";
            } else {
                // Validações
                if (campoForm.getTipo().equals(FieldType.CNPJ.name())) {
                    adicionaImport(listaImport, "com.arch.annotation.ArchValidCnpj");
                    tipo = "String";
                    definicaoAtributo += "\t@ArchValidCnpj\n";
                } else if (campoForm.getTipo().equals(FieldType.CNPJ_BASE.name())) {
                    adicionaImport(listaImport, "com.arch.annotation.ArchValidCnpjBase");
                    tipo = "String";
                    definicaoAtributo += "\t@ArchValidCnpjBase\n";
                } else if (campoForm.getTipo().equals(FieldType.CPF.name())) {
                    adicionaImport(listaImport, "com.arch.annotation.ArchValidCpf");
                    tipo = "String";
                    definicaoAtributo += "\t@ArchValidCpf\n";
                } else if (campoForm.getTipo().equals(FieldType.CPFCNPJ.name())) {
                    adicionaImport(listaImport, "com.arch.annotation.ArchValidCpfCnpj");
                    tipo = "String";
                    definicaoAtributo += "\t@ArchValidCpfCnpj\n";
                } else if (campoForm.getTipo().equals(FieldType.TELEFONE.name()) || campoForm.getTipo().equals(FieldType.CELULAR.name())) {
                    adicionaImport(listaImport, "com.arch.annotation.ArchValidPhone");
                    tipo = "String";
                    definicaoAtributo += "\t@ArchValidPhone\n";
                } else if (campoForm.getTipo().equals(FieldType.BOOLEAN.name())) {
                    adicionaImport(listaImport, "com.arch.jpa.converter.br.BooleanSNJpaConverter");
                    adicionaImport(listaImport, "javax.persistence.Convert");
                    tipo = "Boolean";
                    definicaoAtributo += "\t@Convert(converter = BooleanSNJpaConverter.class)\n";
                } else if (campoForm.getTipo().equals(FieldType.EMAIL.name())) {
                    adicionaImport(listaImport, "com.arch.annotation.ArchValidEmail");
                    tipo = "String";
                    definicaoAtributo += "\t@ArchValidEmail\n";
                } else if (campoForm.getTipo().equals(FieldType.SENHA.name())) {
                    tipo = "String";
                } else if (campoForm.getTipo().equals(FieldType.ENTIDADE.name())) {
                    adicionaImport(listaImport, "javax.persistence.OneToOne");
                    tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Entity";
                } else {
                    tipo = "String";
                }
            }

            // The required annotation carries the field's Java bundle key, which
            // gravaArquivoBundle also adds to the bundle.
            if (campoForm.isObrigatorio()) {
                adicionaImport(listaImport, "com.arch.annotation.ArchValidRequired");
                definicaoAtributo += "\t@ArchValidRequired(\"" + campoForm.getBundleCodigoJava() + "\")\n";
            }

            // @Size is added only when the Java type ended up as String and the type defines a
            // positive size, using that same size as in @Column.
            if (campoForm.getTipoCampo().getSizeColumnDatabase() > 0 && tipo.equals("String")) {
                adicionaImport(listaImport, "javax.validation.constraints.Size");
                definicaoAtributo += "\t@Size(max = " + campoForm.getTipoCampo().getSizeColumnDatabase() + ", message = \"{message.maxSizeExceeded}\")\n";
            }

            // References are mapped one-to-one on the field's column, with the tenant filter and,
            // when logical deletion is on, the same Where clause the entity class gets.
            if (campoForm.getTipo().equals(FieldType.ENTIDADE.name())) {
                adicionaImport(listaImport, "javax.persistence.JoinColumn");
                adicionaImport(listaImport, "com.arch.constant.Constant");
                definicaoAtributo += "\t@OneToOne\n";
                definicaoAtributo += "\t@JoinColumn(name = \"" + campoForm.getCampoTabela() + "\")\n";
                definicaoAtributo += "\t@Filter(name = Constant.TENANT)\n";
                definicaoAtributo += exclusaoLogica ? "\t@Where(clause = Constant.WHERE_LOGIC_EXCLUSION)\n" : "";
            }

            definicaoAtributo += "\tprivate " + tipo + " " + campoForm.getAtributo() + ";\n";

            getSet += "\tpublic " + tipo + " get" + atributoPrimeiroMaisculo + "() {\n" +
                    "\t   return " + campoForm.getAtributo() + ";\n" +
                    "\t}\n\n" +
                    "\tpublic void set" + atributoPrimeiroMaisculo + "(" + tipo + " " + campoForm.getAtributo() + ") {\n" +
                    "\t   this." + campoForm.getAtributo() + " = " + campoForm.getAtributo() + ";\n\t}\n";

            atributos += definicaoAtributo;
            getSets += getSet;
        }

        adicionaConteudoHashtag(tagAtributo, atributos);
        adicionaConteudoHashtag(tagGetSet, getSets);

        // A detail pass also gives the master a Set field and its accessors. With master "pedido"
        // and detail "Item", this adds "private Set<ItemEntity> listaItem" mapped by "pedido",
        // with cascade, orphan removal, the required check and the tenant filter. The field and
        // accessors are prepended to the master tokens.
        if (detalhe > 0) {
            adicionaConteudoHashtag("declaracaoAtributoEntidadeMestre", "\n\t@OneToMany(cascade = CascadeType.ALL, mappedBy = \"" + nomeSemCaracterEspecialMinusculo[0] + "\"" +
                    ", orphanRemoval = true)" +
                    "\n\t@ArchValidRequired(\"label." + (nomeSemCaracterEspecialMinusculo[detalhe]) + "\") " +
                    "\n\t@ArchNoCloneId" +
                    "\n\t@Filter(name = Constant.TENANT)" +
                    "\n" + (exclusaoLogica ? "\t@Where(clause = Constant.WHERE_LOGIC_EXCLUSION)\n" : "") +
                    "\tprivate Set<" + nomeSemCaracterEspecial[detalhe] + "Entity> lista" + nomeSemCaracterEspecial[detalhe] + ";\n");
            adicionaConteudoHashtag("declaracaoGetSetEntidadeMestre", "\n" +
                    "\tpublic Set<" + nomeSemCaracterEspecial[detalhe] + "Entity> getLista" + nomeSemCaracterEspecial[detalhe] + "() {\n" +
                    "\t    return lista" + nomeSemCaracterEspecial[detalhe] + "; \n" +
                    "\t}\n" +
                    "\n" +
                    "\tpublic void setLista" + nomeSemCaracterEspecial[detalhe] + "(Set<" + nomeSemCaracterEspecial[detalhe] + "Entity> lista" + nomeSemCaracterEspecial[detalhe] + ") { \n" +
                    "\t   this.lista" + nomeSemCaracterEspecial[detalhe] + " = lista" + nomeSemCaracterEspecial[detalhe] + "; \n" +
                    "\t}\n");
        } else {
            // On the master pass, list accessors named after the master are prepended to the
            // detail get/set token. Being the last pass, this reaches only the templates written
            // after this point.
            adicionaConteudoHashtag("declaracaoGetSetEntidadeDetalhe", "\n" +
                    "\tpublic Set<" + nomeSemCaracterEspecial[detalhe] + "Entity> getLista" + nomeSemCaracterEspecial[detalhe] + "() { " +
                    "\n\t    return lista" + nomeSemCaracterEspecial[detalhe] + "; " +
                    "\n\t}\n" +
                    "\n" +
                    "\tpublic void setLista" + nomeSemCaracterEspecial[detalhe] + "(Set<" + nomeSemCaracterEspecial[detalhe] + "Entity> lista" + nomeSemCaracterEspecial[detalhe] + ") { " +
                    "\n\t   this.lista" + nomeSemCaracterEspecial[detalhe] + " = lista" + nomeSemCaracterEspecial[detalhe] + "; " +
                    "\n\t}\n");
        }
    }

    private void gravaHashTagXhtml(int detalheAtual) {
        // The master's markup goes to #[declaracaoTagMestre]; detail N is wrapped in a tab and tab
        // body and goes to #[tabN]. Both use the master's data action, and a detail binds its
        // fields through its DataDetail entity.
        boolean mestre = detalheAtual == 0;

        String nomeHashTag;
        String nomeAction;
        String entity;
        String dataDetail;

        if (mestre) {
            nomeHashTag = "#[declaracaoTagMestre]";
            nomeAction = "dados" + nomeMestreSemCaracterEspecial() + "Action";
            entity = "entity";
            dataDetail = "";
        } else {
            nomeHashTag = "#[tab" + detalheAtual + "]";
            nomeAction = "dados" + nomeMestreSemCaracterEspecial() + "Action";
            entity = "dataDetail" + nomeSemCaracterEspecial[detalheAtual] + ".entity";
            dataDetail = "dataDetail" + nomeSemCaracterEspecial[detalheAtual];
        }

        String tags = "";
        if (!mestre) {
            tags = "<a:tab id=\"tab" + detalheAtual + "\">\n" +
                    "\t\t\t\t\t\t\t<f:facet name=\"title\">\n" +
                    "\t\t\t\t\t\t\t\t<a:tabTitle title=\"#{a:bundle('label." + nomeSemCaracterEspecialMinusculo[detalheAtual] + "')}\" dataDetail=\"#{" + actionDataDetail(detalheAtual) + "}\" idTab=\"tab" + detalheAtual + "\" update=\"#{a:component('tagBody" + detalheAtual + "')}\" hideInsert=\"#{" + nomeAction + ".blockedDetail}\"/>\n" +
                    "\t\t\t\t\t\t\t</f:facet>\n" +
                    "\t\t\t\t\t\t\t<a:tabBody id=\"tagBody" + detalheAtual + "\" actionData=\"#{" + nomeAction + "}\" dataDetail=\"#{" + actionDataDetail(detalheAtual) + "}\" idTab=\"tab" + detalheAtual + "\">\n";
        }
        // With no items the highest row is 0, so no grid is emitted; rows count from 1.
        int maiorLinha = tableView[detalheAtual].getItems().stream().mapToInt(c -> c.getLinha()).max().orElse(0);
        for (int linha = 1; linha <= maiorLinha; linha++) {
            int linhaAtual = linha;
            // Each row from 1 to the highest row becomes one panelGrid, whose column count is the
            // highest column used in that row. Fields at (1,1), (1,2) and (2,1) give a 2-column
            // grid and then a 1-column grid. A row with no fields still gets an empty grid with
            // columns="1".
            int maiorColuna = tableView[detalheAtual].getItems().stream().filter(c -> c.getLinha() == linhaAtual).mapToInt(c -> c.getColuna()).max().orElse(1);

            // Detail tabs are nested deeper in the page, so their lines get four more tabs of
            // indentation.
            String tabsDentro = "\t\t\t\t" + (mestre ? "" : "\t\t\t\t");
            if (!tags.isEmpty()) {
                tags += tabsDentro;
            }
            tags += "<a:panelGrid columns=\"" + maiorColuna + "\" style=\"width: 100%\">\n";

            String fechandoTagPanelGrid = tabsDentro + "</a:panelGrid>\n";
            tabsDentro += "\t";

            int linhaComparacao = linha;
            // Only fields marked isAddView are drawn; hidden fields still set the row and column
            // counts above.
            List<CampoForm> listaCampo = tableView[detalheAtual].getItems().stream().filter(c -> c.isAddView())
                    .filter(c -> c.getLinha() == linhaComparacao).sorted(Comparator.comparing(CampoForm::getLinha).thenComparing(CampoForm::getColuna))
                    .collect(Collectors.toList());
            for (CampoForm campoForm : listaCampo) {
                if (!tags.isEmpty()) {
                    tags += tabsDentro;
                }
                tags += "<h:panelGroup>\n";

                // Reference lookups carry their own label and header, so no separate label and
                // line break are emitted for them.
                if (!FieldType.ENTIDADE.equals(campoForm.getTipoCampo())) {
                    tags += tabsDentro + "\t<a:outputLabel value=\"" + campoForm.getBundleJsf() + "\" for=\"" + campoForm.getGenerateId(detalheAtual) + "\"/>\n";
                    tags += tabsDentro + "\t<br/>\n";
                }
                tags += tabsDentro + "\t";

                // The widget follows the field type name, and the first matching branch wins.
                // Enums are recognised through getTipoCampo, and unmatched types fall back to a
                // plain inputText. Every widget gets the same disabled and required expressions.
                if (campoForm.getTipo().equals(FieldType.DATA.name())) {
                    tags += "<a:calendar id=\"" + campoForm.getGenerateId(detalheAtual) + "\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" pattern=\"dd/MM/yyyy\" mask=\"true\" size=\"8\" converter=\"com.arch.localDateConverter\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.HORA.name())) {
                    tags += "<a:calendar id=\"" + campoForm.getGenerateId(detalheAtual) + "\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" converter=\"com.arch.localDateTimeConverter\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\" pattern=\"HH:mm:ss\" mask=\"true\" size=\"8\" timerOnly=\"true\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.DATA_HORA.name())) {
                    tags += "<a:calendar id=\"" + campoForm.getGenerateId(detalheAtual) + "\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" converter=\"com.arch.localDateTimeConverter\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\" pattern=\"dd/MM/yyyy HH:mm:ss\" mask=\"true\" size=\"16\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.QUANTIDADE.name())) {
                    tags += "<a:inputNumber id=\"" + campoForm.getGenerateId(detalheAtual) + "\" inputStyleClass=\"input-quantity\" thousandSeparator=\".\" decimalPlaces=\"0\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" width=\"" + campoForm.getTamanho() + "\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.TAXA.name()) || campoForm.getTipo().equals(FieldType.PERCENTUAL.name())) {
                    tags += "<a:inputNumber id=\"" + campoForm.getGenerateId(detalheAtual) + "\" inputStyleClass=\"input-rate\" decimalSeparator=\",\" decimalPlaces=\"4\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" width=\"" + campoForm.getTamanho() + "\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.VALOR.name())) {
                    tags += "<a:inputNumber id=\"" + campoForm.getGenerateId(detalheAtual) + "\" inputStyleClass=\"input-decimal\" decimalSeparator=\",\" decimalPlaces=\"2\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" width=\"" + campoForm.getTamanho() + "\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.M2.name())) {
                    tags += "<a:inputNumber id=\"" + campoForm.getGenerateId(detalheAtual) + "\" inputStyleClass=\"input-m2\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" decimalSeparator=\",\" decimalPlaces=\"4\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" width=\"" + campoForm.getTamanho() + "\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.NUMERO.name())) {
                    tags += "<a:inputNumber id=\"" + campoForm.getGenerateId(detalheAtual) + "\" inputStyleClass=\"input-number\" thousandSeparator=\".\" decimalPlaces=\"0\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.CPF.name())) {
                    tags += "<a:inputMask id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-cpf\" mask=\"999.999.999-99\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.RG.name())) {
                    tags += "<a:inputText id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-rg\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>";
                } else if (campoForm.getTipo().equals(FieldType.CNPJ.name())) {
                    tags += "<a:inputMask id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-cnpj\" mask=\"99.999.999/9999-99\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.CNPJ_BASE.name())) {
                    tags += "<a:inputMask id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-cnpj-base\" mask=\"99.999.999\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.CPFCNPJ.name())) {
                    tags += "<a:inputText id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-cpf-cnpj\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\" onkeypress=\"formatCpfCnpj(this, cpfCnpj)\" onblur=\"formatCpfCnpj(this, cpfCnpj)\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.CELULAR.name())) {
                    tags += "<a:inputMask id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-phone\" mask=\"(99) 99999-9999\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.TELEFONE.name())) {
                    tags += "<a:inputMask id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-phone\" mask=\"(99) 9999-9999\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.EMAIL.name())) {
                    tags += "<a:inputText id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-email\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\" />\n";
                } else if (campoForm.getTipo().equals(FieldType.CEP.name())) {
                    tags += "<a:inputMask id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-cep\" mask=\"99999-999\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.IM.name())) {
                    tags += "<a:inputText id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-im\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.SEQUENCIAL.name())) {
                    tags += "<a:inputNumber id=\"" + campoForm.getGenerateId(detalheAtual) + "\" inputStyleClass=\"input-sequence\" thousandSeparator=\".\" decimalPlaces=\"0\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.COMPETENCIA.name())) {
                    tags += "<a:calendar id=\"" + campoForm.getGenerateId(detalheAtual) + "\" pattern=\"MM/yyyy\" size=\"6\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.BOOLEAN.name())) {
                    tags += "<a:selectBooleanCheckbox id=\"" + campoForm.getGenerateId(detalheAtual) + "\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipoCampo().isEnum()) {
                    tags += "<a:selectOneMenu id=\"" + campoForm.getGenerateId(detalheAtual) + "\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"" + expressionLanguageDataFromAttribute(campoForm.getAtributo(), entity) + "\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\">\n" +
                            tabsDentro + "\t\t<f:selectItem itemLabel=\"\"/>\n" +
                            tabsDentro + "\t\t<f:selectItems value=\"" + expressionLanguageDataFromAttribute(campoForm.getAtributo() + "s", entity) + "\" var=\"item\" itemLabel=\"#{item.descricao}\" itemValue=\"#{item}\"/>\n" +
                            tabsDentro + "\t</a:selectOneMenu>\n";
                } else if (campoForm.getTipo().equals(FieldType.ENTIDADE.name())) {
                    tags += "<a:lookup id=\"" + campoForm.getGenerateId(detalheAtual) + "\" labelUnique=\"" + campoForm.getBundleJsf() + "\" header=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" actionFilterSelect=\"#{" + campoForm.getFiltroSelecaoAction() + "}\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                    // Each reference also gets a matching lookupExtension entry in the shared
                    // dialog token.
                    adicionaHashTagExtension(detalheAtual, campoForm, mestre, nomeAction, entity, dataDetail);
                } else if (campoForm.getTipo().equals(FieldType.MEMO.name())) {
                    // The text editor takes the blocked expression as readonly instead of
                    // disabled.
                    tags += "<a:textEditor id=\"" + campoForm.getGenerateId(detalheAtual) + "\" readonly=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" height=\"300\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.SENHA.name())) {
                    tags += "<a:password id=\"" + campoForm.getGenerateId(detalheAtual) + "\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.CODIGO.name())) {
                    tags += "<a:inputText id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-code\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.DESCRICAO.name()) || campoForm.getTipo().equals(FieldType.NOME.name())) {
                    tags += "<a:inputText id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-description-large\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else if (campoForm.getTipo().equals(FieldType.DESCRICAO_CURTO.name()) || campoForm.getTipo().equals(FieldType.NOME_CURTO.name())) {
                    tags += "<a:inputText id=\"" + campoForm.getGenerateId(detalheAtual) + "\" styleClass=\"input-description-small\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                } else {
                    tags += "<a:inputText id=\"" + campoForm.getGenerateId(detalheAtual) + "\" disabled=\"" + expressionLanguageDisabled(mestre, nomeAction, dataDetail) + "\" label=\"" + campoForm.getBundleJsf() + "\" value=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" required=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\"/>\n";
                }
                tags += tabsDentro + "</h:panelGroup>\n";
            }
            tags += fechandoTagPanelGrid;
        }
        // Closes the tab body and tab opened at the start for details; the result replaces any
        // earlier value of this entry's token.
        if (!mestre) {
            tags += "\t\t\t\t\t\t\t</a:tabBody>\n";
            tags += "\t\t\t\t\t\t</a:tab>\n";

        }
        hashTags.put(nomeHashTag, tags);
    }

    private void adicionaHashTagExtension(int detalheAtual, CampoForm campoForm, boolean mestre, String nomeAction, String entity, String dataDetail) {

        // All references share one ui:define block in #[dialogExtension]. On later calls the
        // closing tag is cut off, the new entry is appended and the tag is closed again. An empty
        // value (the default from limpaHashTags) starts a new block.
        String tag = hashTags.get("#[dialogExtension]");
        if (tag == null || tag.isEmpty()) {
            tag = "<ui:define name=\"lookupExtension\">\n";
        } else {
            tag = tag.replaceAll("\n\t</ui:define>", "");
            tag += "\n";
        }

        String idLookupExtension = "id=\"lookupExtension" + campoForm.getGenerateId(detalheAtual) + "\"";

        // An id that is already present ends the call before put, so the stored token keeps its
        // earlier, closed form.
        if (tag.contains(idLookupExtension)) return;

        tag += "\t\t<a:lookupExtension " + idLookupExtension + " \n" +
                "\t\t\theader=\"" + campoForm.getBundleJsf() + "\" \n" +
                "\t\t\tvalue=\"#{" + nomeAction + "." + entity + "." + campoForm.getAtributo() + "}\" \n" +
                "\t\t\tactionFilterSelect=\"#{" + campoForm.getFiltroSelecaoAction() + "}\" \n" +
                "\t\t\trequired=\"" + expressionLanguageRequiredField(mestre, nomeAction, dataDetail, campoForm) + "\" \n" +
                "\t\t\tlookup=\"#{a:component('" + campoForm.getGenerateId(detalheAtual) + "')}\"/>";
        tag += "\n\t</ui:define>";
        hashTags.put("#[dialogExtension]", tag);
    }

    private void adicionaImport(Set<String> listaImportMestre, Set<String> listaImportDetalhe, String value) {
        // Adds the same import to both the master and the detail sets.
        adicionaImport(listaImportMestre, value);
        adicionaImport(listaImportDetalhe, value);
    }

    private void adicionaImport(Set<String> listaImport, String value) {
        // A set element counts as the same import when it contains the value followed by ";".
        // Example: "java.time.LocalDate" is stored as "import java.time.LocalDate;\n". An element
        // that merely ends with the value, such as "import a.x.Foo;" for "x.Foo", also counts as a
        // match.
        boolean existe = false;
        for (String item : listaImport) {
            if (item.contains(value + ";")) {
                existe = true;
                break;
            }
        }

        if (!existe) {
            listaImport.add("import " + value + ";\n");
        }
    }

    private String atributosDadosActionMestreDetalhe() {
        // The text still holds the #[nomeDetalheSemCaracterEspecial] token; the caller substitutes
        // it right away, during the current detail's pass.
        return "\t@Inject \n" +
                "\tprivate DataDetail<#[nomeDetalheSemCaracterEspecial]Entity> dataDetail#[nomeDetalheSemCaracterEspecial];\n";
    }

    private String getSetDadosActionMestreDetalhe() {
        return "\tpublic DataDetail<#[nomeDetalheSemCaracterEspecial]Entity> getDataDetail#[nomeDetalheSemCaracterEspecial]() {\n" +
                "\t\treturn dataDetail#[nomeDetalheSemCaracterEspecial];\n" +
                "\t}\n\n";
    }
    
    public boolean temDados(int detalhe) {
    	// An entry counts only when its name is non-null and non-empty; the index must be within
    	// the nome array.
    	return nome[detalhe] != null && !nome[detalhe].isEmpty();
    }
    
    public boolean possuiDetalhe() {
    	// True when any of the detail names 1 to 5 has text.
    	return temDados(1) || temDados(2) || temDados(3) || temDados(4) || temDados(5);
    }

    /**
     * Remove linha em branco duplicada
     * Objetivo é retirar linha em branco alinhada com tabulação ou nenhum
     */
    private String removeLinhaBrancoDuplicidade(String linhasArquivo) {
        // Splits on "\n" and treats a line holding only whitespace as blank. Each run of blank
        // lines is cut to its first line, and every kept line gets a "\n". Example: "a\n\n\t\nb"
        // gives "a\n\nb\n". Trailing empty lines are lost in the split.
        String novoConteudo = "";
        boolean ultimaLinhaBranco = false;
        for (String linha : linhasArquivo.split("\n")) {
            boolean linhaAtualBranco = linha.trim().replace("\t", "").isEmpty();
            if (ultimaLinhaBranco && linhaAtualBranco) continue;

            ultimaLinhaBranco = linhaAtualBranco;
            novoConteudo += linha + "\n";
        }

        return novoConteudo;
    }

    private String expressionLanguageRequiredField(boolean mestre, String nomeAction, String dataDetail, CampoForm campo) {
        // A field that is not required gives "false" and a required master field gives "true". A
        // required detail field gets the DataDetail's flag, e.g.
        // "#{dadosPedidoAction.dataDetailItem.required}".
        if (!campo.isObrigatorio()) return "false";
        if (mestre) {
            return campo.isObrigatorio() + "";
        } else {
            return "#{" + nomeAction + "." + dataDetail + ".required}";
        }
    }

    /**
     * Master fields are blocked by the action's blockedMaster. Detail fields are blocked when
     * either blockedMaster or their DataDetail's blockedDetail is true, e.g.
     * "#{dadosPedidoAction.blockedMaster or dadosPedidoAction.dataDetailItem.blockedDetail}".
     */
    private String expressionLanguageDisabled(boolean mestre, String nomeAction, String dataDetail) {
        String atributoDisable;
        if (mestre) {
            atributoDisable = "#{" + nomeAction + ".blockedMaster}";
        } else {
            atributoDisable = "#{" + nomeAction + ".blockedMaster or " + nomeAction + "." + dataDetail + ".blockedDetail}";
        }
        return atributoDisable;
    }

    private String nomeEntity(String nome) {
        // Same cleanup as geraArrayNomes plus "Entity": "Nota Fiscal" gives "NotaFiscalEntity".
        nome = CaracterUtils.removeCaracteresEspeciais(nome).replace(" ", "");
        nome = nome + "Entity";
        return nome;
    }

    private void adicionaConteudoHashtag(String hashTag, String conteudo) {
        // New content goes in front of what the token already holds, and a missing token counts as
        // "". Adding "B" and then "A" leaves "AB", which is why callers emit blocks in reverse
        // order.
        hashTag = "#[" + hashTag + "]";
        String conteudoAtual = hashTags.get(hashTag);
        if (conteudoAtual == null) {
            conteudoAtual = "";
        }
        conteudoAtual = conteudo + conteudoAtual;
        hashTags.put(hashTag, conteudoAtual);
    }

    private void removeHashtag(String hashTag) {
        // Removes the token outright, so a later adicionaConteudoHashtag starts from empty.
        hashTag = "#[" + hashTag + "]";
        hashTags.remove(hashTag);
    }

    private void criaSearchFields(Set<String> listaImportPackageInfo, String nomeClasseEntity, TableView<CampoForm> tableView) {
        // Fields are visited in reverse row and column order, and each block is prepended, so the
        // final text reads in forward order. The closing "})" is added first and the
        // @ArchSearchTab header last, so it ends up on top.
        List<CampoForm> listaCampoForm = tableViewOrdenadoLinhaColunaReverso(tableView);

        adicionaConteudoHashtag("archSearchField", "})\n");
        // i counts every field, searchable or not. Only the first field visited (the last in
        // forward order) gets no trailing comma, so its entry, if searchable, closes the list.
        int i = 0;
        for (CampoForm campoForm : listaCampoForm) {
            String virgula = "";
            if (i != 0) {
                virgula = ",";
            }
            i++;

            if (campoForm.isPesquisa()) {
                // Enum fields use the combobox form, whose item list comes from the plural getter
                // built in adicionaHashtagEnums ("status" reads "statuss"). Other fields pass
                // their type name.
                if (campoForm.getTipoCampo().isEnum()) {
                    adicionaImport(listaImportPackageInfo, "com.arch.annotation.ArchSearchFieldCombobox");
                    adicionaConteudoHashtag("archSearchField", "\t@ArchSearchFieldCombobox(clazzEntity = " + nomeClasseEntity + ".class, attribute = \"" + campoForm.getAtributo() + "\", label = \"" + campoForm.getBundleCodigoJava() + "\", attributeItems = \"" + campoForm.getAtributo() + "s" + "\", attributeShow = \"descricao\", row = " + campoForm.getLinha() + ", column = " + campoForm.getColuna() + ")" + virgula + "\n");
                } else {
                    adicionaConteudoHashtag("archSearchField", "\t@ArchSearchField(clazzEntity = " + nomeClasseEntity + ".class, attribute = \"" + campoForm.getAtributo() + "\", label = \"" + campoForm.getBundleCodigoJava() + "\", type = FieldType." + campoForm.getTipo() + ", row = " + campoForm.getLinha() + ", column = " + campoForm.getColuna() + ")" + virgula + "\n");
                }
            }
        }
        adicionaConteudoHashtag("archSearchField", "@ArchSearchTab(order = 1, searchFields = {\n");
    }

    private void criaColumnsDataTable(String nomeClasseEntity, TableView<CampoForm> tableView) {
        // Same reverse-and-prepend scheme as criaSearchFields, so grid columns come out in forward
        // row and column order. Only fields marked isGrid are included.
        List<CampoForm> listaCampoForm = tableViewOrdenadoLinhaColunaReverso(tableView);
        for (CampoForm campoForm : listaCampoForm) {
            if (campoForm.isGrid()) {
                String nomeAtributo;
                // Enum columns show the "...Descricao" getter from adicionaHashtagEnums instead of
                // the enum value itself.
                if (campoForm.getTipoCampo().isEnum()) {
                    nomeAtributo = campoForm.getAtributo() + "Descricao";
                } else {
                    nomeAtributo = campoForm.getAtributo();
                }
                adicionaConteudoHashtag("archColumnDataTable", "@ArchColumnDataTable(clazzEntity = " + nomeClasseEntity + ".class, attribute = \"" + nomeAtributo + "\", title = \"" + campoForm.getBundleCodigoJava() + "\", width = " + campoForm.getTamanho() + ", type = FieldType." + campoForm.getTipo() + ")\n");
            }
        }
    }

    private File validaPadraoNomenclaturaPackageBundle(String pastaRaizBundle) throws Exception {
        // The bundle folder must already exist; it is never created.
        File file = new File(pastaRaizBundle);
        if (!file.exists()) {
            throw new Exception(String.format(Constant.MSG_PASTA_NAO_LOCALIZADA, file.getAbsolutePath()));
        }
        return file;
    }

    private File validaPadraoNomenclaturaPackagePaginas(String pastaRaizPaginas, String nomeFinal) throws Exception {
        File file;
        // When paginasLogica is true, the given folder is used as is and created if missing; mkdir
        // creates one level only. A folder whose name ends with "paginas" is rejected. Otherwise
        // the "lista" or "dados" subfolder of the root must already exist.
        if (paginasLogica) {
        	file = new File(pastaRaizPaginas);
            if (file.getName().endsWith("paginas") || file.getName().endsWith("paginas/") || file.getName().endsWith("paginas\\")) {
                throw new Exception(String.format(Constant.MSG_PASTA_XHTML_DIFERENTE_PAGINAS, file.getAbsolutePath()));
            }
            if (!file.exists()) {
                file.mkdir();
            }
        } else {
            file = new File(pastaRaizPaginas.concat("/").concat(nomeFinal));
        }
        if (!file.exists()) {
            throw new Exception(String.format(Constant.MSG_PASTA_NAO_LOCALIZADA, file.getAbsolutePath()));
        }
        return file;
    }

    private File validaPadraoNomenclaturaPackage(String pastaRaiz, String nomeFinalPasta) throws Exception {
        File file;
        // When fontesLogica is true, every kind of source goes into the root itself, which is
        // created if missing (one level). Otherwise the named subfolder such as "entity" or
        // "manager" must already exist.
        if (fontesLogica) {
        	file = new File(pastaRaiz.concat("/"));
            if (!file.exists()) {
                file.mkdir();
            }
        } else {
            file = new File(pastaRaiz.concat("/").concat(nomeFinalPasta));
        }
        if (!file.exists()) {
            throw new Exception(String.format(Constant.MSG_PASTA_NAO_LOCALIZADA, file.getAbsolutePath()));
        }
        return file;
    }

    /**
     * Geracao de arquivo enum e converterJpa
     */
    private String gravaEnumAndConverterJpa(TableView<CampoForm> tableView) throws IOException {
        String retorno = "";
        // For an enum attribute "status" this writes StatusType.java and StatusJpaConverter.java
        // into the entity folder, filled from their templates with #[nomeEnumerado] set to
        // "Status". An enum whose files already exist, either of them, is skipped and not
        // reported.
        for (CampoForm campoForm : tableViewOrdenadoLinhaColuna(tableView)) {
            if (campoForm.getTipoCampo().isEnum()) {
                String nomeEnumerado = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1);
                File fileEnumerado = new File(filePastaEntity.getAbsolutePath() + "/" + nomeEnumerado + "Type.java");
                File fileEnumeradoJpaConverter = new File(filePastaEntity.getAbsolutePath() + "/" + nomeEnumerado + "JpaConverter.java");

                if (fileEnumerado.exists() || fileEnumeradoJpaConverter.exists()) {
                    continue;
                }
                // The token is removed before it is set, because adicionaConteudoHashtag would
                // otherwise prepend to the previous enum's name.
                removeHashtag("nomeEnumerado");
                adicionaConteudoHashtag("nomeEnumerado", nomeEnumerado);

                InputStream inputStreamEnumerado = this.getClass().getResourceAsStream("/template/Enumerado.txt");
                InputStream inputStreamEnumeradoJpaConverter = this.getClass().getResourceAsStream("/template/EnumeradoJpaConverter.txt");

                FileUtils.save(fileEnumerado, inputStreamEnumerado);
                FileUtils.save(fileEnumeradoJpaConverter, inputStreamEnumeradoJpaConverter);

                String conteudoEnumerado = FileUtils.content(fileEnumerado);
                String conteudoEnumeradoJpaConverter = FileUtils.content(fileEnumeradoJpaConverter);
                conteudoEnumerado = substituiHashTags(conteudoEnumerado);
                conteudoEnumeradoJpaConverter = substituiHashTags(conteudoEnumeradoJpaConverter);

                FileUtils.save(fileEnumerado, removeLinhaBrancoDuplicidade(conteudoEnumerado));
                FileUtils.save(fileEnumeradoJpaConverter, removeLinhaBrancoDuplicidade(conteudoEnumeradoJpaConverter));

                retorno += "Arquivo " + fileEnumerado.getAbsolutePath() + " gerado com sucesso\n";
                retorno += "Arquivo " + fileEnumeradoJpaConverter.getAbsolutePath() + " gerado com sucesso\n";
            }
        }
        return retorno;
    }

    private List<CampoForm> tableViewOrdenadoLinhaColuna(TableView<CampoForm> tableView) {
        // Ascending by row, then by column.
        return tableView.getItems().stream().sorted(Comparator.comparing(CampoForm::getLinha).thenComparing(CampoForm::getColuna)).collect(Collectors.toList());
    }

    private List<CampoForm> tableViewOrdenadoLinhaColunaReverso(TableView<CampoForm> tableView) {
        // reversed() applies to the whole comparator, so both row and column are descending.
        return tableView.getItems().stream().sorted(Comparator.comparing(CampoForm::getLinha).thenComparing(CampoForm::getColuna).reversed()).collect(Collectors.toList());
    }

    private String expressionLanguageDataFromAttribute(String atributo, String entity) {
        // Always points at the master's data action, e.g. "#{dadosPedidoAction.entity.status}" for
        // the master or "#{dadosPedidoAction.dataDetailItem.entity.status}" for a detail.
        return "#{dados" + nomeMestreSemCaracterEspecial() + "Action." + entity + "." + atributo + "}";
    }

    /**
     * The master entry is always processed, and details only when they have a name; the names of
     * an earlier run are cleared first. The minuscule form lowercases the first letter, so every
     * name must be non-empty after special characters are removed.
     */
    private void geraArrayNomes() {
    	Arrays.fill(nomeSemCaracterEspecial, null);
    	for (int detalhe = 0; detalhe < tableView.length; detalhe++) {
    		if (detalhe > 0 && !temDados(detalhe)) continue;
    		
    		nomeSemCaracterEspecial[detalhe] = CaracterUtils.removeCaracteresEspeciais(nome[detalhe]).replace(" ", "");
            nomeSemCaracterEspecialMinusculo[detalhe] = CaracterUtils.removeCaracteresEspeciais(nome[detalhe]).replace(" ", "");
            // Example: "nota Fiscal" gives "notaFiscal", and "Pedido" gives "pedido".
            nomeSemCaracterEspecialMinusculo[detalhe] = nomeSemCaracterEspecialMinusculo[detalhe].substring(0, 1).toLowerCase() + nomeSemCaracterEspecialMinusculo[detalhe].substring(1);
    	}
    }

    /**
     * Efetuar validações dos dados inseridos
     */
    private void validaGeracao(TableView<CampoForm>[] tableView,
    		boolean geraActionPaginas, boolean geraEntity, String pastaBundle, String pastaRaizFontes,
    		String pastaRaizPaginas) throws Exception {
    	
        // Counts how often each name occurs and reports every name that occurs more than once. The
        // string check is non-empty exactly when that list has an element.
        List<String> erros = Stream.of(nome).collect(Collectors.groupingBy(c -> c, Collectors.counting()))
        		.entrySet().stream().filter(p -> p.getValue() > 1).map(e -> e.getKey()).collect(Collectors.toList());
        if (!erros.toString().replace("[]", "").isEmpty()) {
            throw new Exception(String.format(Constant.MSG_ARTEFATO_DUPLICADA, erros.toString()));
        }
        // When entities are generated, the master needs at least one field row.
        if (geraEntity && (tableView[0] == null || tableView[0].getItems().size() == 0)) {
            throw new Exception(Constant.MSG_MESTRE_CAMPO_OBRIGATORIO);
        }
        if (nome[0] == null || nome[0].isEmpty()) {
            throw new Exception(Constant.MSG_NOME_OBRIGATORIO);
        }
        if (nomeTabela[0] == null || nomeTabela[0].isEmpty()) {
            throw new Exception(Constant.MSG_NOME_TABELA_MESTRE_OBRIGATORIO);
        }
        // Every named detail needs its own table name; the message gets the detail index.
        for (int detalhe = 1; detalhe < tableView.length; detalhe++) {
            if (nome[detalhe] != null && !nome[detalhe].isEmpty()) {
                if (nomeTabela[detalhe] == null || nomeTabela[detalhe].isEmpty()) {
                    throw new Exception(String.format(Constant.MSG_NOME_TABELA_DETALHE_OBRIGATORIO, detalhe));
                }
            }
        }
        // Detail fields are required only when entities are generated; otherwise the entity files
        // must already exist (checked below).
        for (int detalhe = 1; detalhe < tableView.length; detalhe++) {
            if (geraEntity) {
                if (temDados(detalhe) && (tableView[detalhe] == null || tableView[detalhe].getItems().isEmpty())) {
                    throw new Exception(String.format(Constant.MSG_MESTRE_DETALHE_CAMPO_OBRIGATORIO, detalhe));
                }
            }
        }
        
        // The derived names are built here, after the name checks, because the file names and
        // tokens below depend on them.
        geraArrayNomes();
        
        // Each named entry, the master always included by now, must have at least one grid column
        // and at least one search field.
        for (int detalhe = 0; detalhe < tableView.length; detalhe++) {
        	if (temDados(detalhe)) {
                if (tableView[detalhe].getItems().stream().noneMatch(c -> c.isGrid())) {
                    throw new Exception(nome[detalhe] + ": " + BundleUtils.messageBundle("message.noneColumnSelectGrid"));
                }
                if (tableView[detalhe].getItems().stream().noneMatch(c -> c.isPesquisa())) {
                    throw new Exception(nome[detalhe] + ": Nenhuma coluna foi selecionado para pesquisa");
                }
            }
        }
        if (pastaBundle == null || pastaBundle.isEmpty()) {
            throw new Exception(Constant.MSG_PASTA_BUNDLE_OBRIGATORIO);
        }
        if (pastaRaizFontes == null || pastaRaizFontes.isEmpty()) {
        	throw new Exception(Constant.MSG_PASTA_RAIZ_FONTES_OBRIGATORIO);
        }
        if (geraActionPaginas && (pastaRaizPaginas == null || pastaRaizPaginas.isEmpty())) {
            throw new Exception(Constant.MSG_PASTA_RAIZ_PAGINAS_OBRIGATORIO);
        }
        
        // Folders are resolved in this order, and the first missing one throws. In logical mode
        // the checks may create the source or page folder.
        if (geraActionPaginas) filePastaAction = validaPadraoNomenclaturaPackage(pastaRaizFontes, "action");
        filePastaEntity = validaPadraoNomenclaturaPackage(pastaRaizFontes, "entity");
        filePastaBundle = validaPadraoNomenclaturaPackageBundle(pastaBundle);
        filePastaFachada = validaPadraoNomenclaturaPackage(pastaRaizFontes, "fachada");
        filePastaManager = validaPadraoNomenclaturaPackage(pastaRaizFontes, "manager");
        if (geraActionPaginas) filePastaPaginaLista = validaPadraoNomenclaturaPackagePaginas(pastaRaizPaginas, "lista");
        if (geraActionPaginas) filePastaPaginaDados = validaPadraoNomenclaturaPackagePaginas(pastaRaizPaginas, "dados");

        if (geraActionPaginas) fileArquivoListaAction = new File(filePastaAction.getAbsolutePath() + "/Lista" + nomeMestreSemCaracterEspecial() + "Action.java");
        if (geraActionPaginas) fileArquivoDadosAction = new File(filePastaAction.getAbsolutePath() + "/Dados" + nomeMestreSemCaracterEspecial() + "Action.java");
        if (geraActionPaginas) fileArquivoListaXhtml = new File(filePastaPaginaLista.getAbsolutePath() + "/lista" + nomeMestreSemCaracterEspecial() + ".xhtml");
        if (geraActionPaginas) fileArquivoDadosXhtml = new File(filePastaPaginaDados.getAbsolutePath() + "/dados" + nomeMestreSemCaracterEspecial() + ".xhtml");
        // The bundle file name is fixed, whatever the default locale used for the bundle resource.
        fileArquivoBundle = new File(filePastaBundle.getAbsolutePath() + "/bundle_pt_BR.properties");
        fileArquivoPackageInfo = new File(filePastaEntity.getAbsolutePath() + "/package-info.java");
        fileArquivoObserver = new File(filePastaEntity.getAbsolutePath() + "/" + nomeMestreSemCaracterEspecial() + "Observer.java");

        // For the master and each named detail, generation stops before writing when a facade,
        // manager or manager interface file already exists. The entity file must be absent when it
        // is to be generated and present when it is not.
        for (int detalhe = 0; detalhe < tableView.length; detalhe++) {
            if (detalhe > 0 && !temDados(detalhe)) continue;
            
            fileArquivoEntity[detalhe] = new File(filePastaEntity.getAbsolutePath() + "/" + nomeSemCaracterEspecial[detalhe] + "Entity.java");
            fileArquivoFachada[detalhe] = new File(filePastaFachada.getAbsolutePath() + "/" + nomeSemCaracterEspecial[detalhe] + "Fachada.java");
            fileArquivoIManager[detalhe] = new File(filePastaManager.getAbsolutePath() + "/I" + nomeSemCaracterEspecial[detalhe] + "Manager.java");
            fileArquivoManager[detalhe] = new File(filePastaManager.getAbsolutePath() + "/" + nomeSemCaracterEspecial[detalhe] + "Manager.java");

            if (geraEntity && fileArquivoEntity[detalhe].exists()) {
                throw new Exception(String.format(Constant.MSG_ARQUIVO_JA_EXISTE, fileArquivoEntity[detalhe].getName()));
            }
            if (!geraEntity && !fileArquivoEntity[detalhe].exists()) {
                throw new Exception(String.format(Constant.MSG_ARQUIVO_NAO_EXISTE, fileArquivoEntity[detalhe].getName()));
            }
            if (fileArquivoFachada[detalhe].exists()) {
                throw new Exception(String.format(Constant.MSG_ARQUIVO_JA_EXISTE, fileArquivoFachada[detalhe].getName()));
            }
            if (fileArquivoIManager[detalhe].exists()) {
                throw new Exception(String.format(Constant.MSG_ARQUIVO_JA_EXISTE, fileArquivoIManager[detalhe].getName()));
            }
            if (fileArquivoManager[detalhe].exists()) {
                throw new Exception(String.format(Constant.MSG_ARQUIVO_JA_EXISTE, fileArquivoManager[detalhe].getName()));
            }
        }

        // With actions and pages on, none of the four action or page files may exist yet.
        if (geraActionPaginas) {
            if (fileArquivoListaXhtml.exists()) {
                throw new Exception(String.format(Constant.MSG_ARQUIVO_JA_EXISTE, fileArquivoListaXhtml.getName()));
            }
            if (fileArquivoDadosXhtml.exists()) {
                throw new Exception(String.format(Constant.MSG_ARQUIVO_JA_EXISTE, fileArquivoDadosXhtml.getName()));
            }
            if (fileArquivoListaAction.exists()) {
                throw new Exception(String.format(Constant.MSG_ARQUIVO_JA_EXISTE, fileArquivoListaAction.getName()));
            }
            if (fileArquivoDadosAction.exists()) {
                throw new Exception(String.format(Constant.MSG_ARQUIVO_JA_EXISTE, fileArquivoDadosAction.getName()));
            }
        }

        // package-info is always generated, so an existing one in the entity folder stops the run.
        if (fileArquivoPackageInfo.exists()) {
            throw new Exception(String.format(Constant.MSG_ARQUIVO_JA_EXISTE, fileArquivoPackageInfo.getName()));
        }
    }
    
    private String actionDataDetail(int detalheAtual) {
    	// Example: master "Pedido" with detail "Item" gives "dadosPedidoAction.dataDetailItem",
    	// used as the tab's dataDetail binding.
    	return "dados" + nomeMestreSemCaracterEspecial() + "Action.dataDetail" + nomeSemCaracterEspecial[detalheAtual];
    }
}
