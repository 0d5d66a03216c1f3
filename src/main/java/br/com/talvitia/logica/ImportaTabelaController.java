/*
 * Drives a modal window that connects to an Oracle or PostgreSQL database, lists the tables whose
 * names start with TB_, and, for the one table the user picks, reads its columns and guesses a
 * FieldType for each. The static preencherAtributos opens the window and blocks. The FXML-created
 * instance fills the static map listaCamposRetorno and nomeTabela in btnProcessarAction and closes
 * the stage, after which preencherAtributos turns each map entry into a grid row on the caller's
 * form. Calls must come in order: initialize, then connect (which loads the table list), then
 * process.
 */
package br.com.talvitia.logica;

import br.com.talvitia.main.MensagemView;
import br.com.talvitia.util.TableViewUtils;

import com.arch.type.DataBaseType;
import com.arch.type.FieldType;
import com.arch.util.CaracterUtils;
import com.arch.util.ConexaoBancoDadosUtils;
import com.arch.util.SqlUtils;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

public class ImportaTabelaController implements Initializable 
{
	/**
	 * Framework columns skipped when reading a table; names are uppercased before comparison, so
	 * the match ignores case.
	 */
	private final static String[] CAMPOS_ARCH = "SQ_VERSAOREGISTRO;ID_MUNICIPIO;DH_EXCLUSAO;DH_ALTERACAO;ID_USUARIOALTERACAO;ID_MULTITENANT".split(";");
	public static Stage stage;
	/**
	 * Maps column name to guessed type; btnProcessarAction fills it and preencherAtributos reads
	 * then clears it. As a HashMap its iteration order, and so the order in which rows are added,
	 * is not defined.
	 */
	public static Map<String, FieldType> listaCamposRetorno = new HashMap<>();
	/**
	 * Uppercased name of the last processed table; preencherAtributos resets it, so a later run
	 * that processes nothing leaves the form's name and table as they are.
	 */
	public static String nomeTabela;

	@FXML private AnchorPane anchorPane;
	@FXML private ComboBox cmbOrigem;
	@FXML private TextArea txtareaStringConexaoOrigem;
	@FXML private TextField txtfldUsuarioOrigem;
	@FXML private PasswordField pwdfldSenhaOrigem;
	@FXML private TextField txtfldIP;
	@FXML private TextField txtfldPorta;
	@FXML private TextField txtfldBancoDados;
	@FXML private Button btnConectarOrigem;
	@FXML private ListView lstviewSelecionar;
	@FXML private ListView lstviewSelecionado;
	@FXML private Button btnProcessar;
	@FXML private TextField txtfldSchemaOrigem;

	private DataBaseType bancoDadosOrigem;
	private ConexaoBancoDadosUtils conexaoBancoDadosOrigem;
	private DataBaseType tipoBancoDadosOrigem;
	private Connection conexaoOrigem;

	private ObservableList<String> observableListSelecionar = FXCollections.observableArrayList();

	private DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    
	/**
	 * Abre a tela de importação e adiciona automaticamente os atributos conforme as colunas da tabela selecionada
	 */
	public static void preencherAtributos(AnchorPane anchorpane, TableView tableView, TextField textFieldNome,
		TextField textFieldTabela, ComboBox tipo, TextField atributo, TextField descricao, 
		TextField tamanho, TextField colunaTabela,
		TextField linha, TextField coluna, boolean obrigatorio, boolean colunaGrid, boolean pesquisa, boolean addView) throws IOException {
		// The window is built once from FXML and reused; showAndWait blocks until
		// btnProcessarAction or the user closes it.
		if (stage == null) {
			stage = new Stage();
			Parent root = FXMLLoader.load(ImportaTabelaController.class.getResource("/fxml/ImportaTabelaController.fxml"));
			stage.setScene(new Scene(root));
			stage.setTitle("Conexão Banco de Dados");
			stage.initModality(Modality.APPLICATION_MODAL);
		}
		stage.showAndWait();

		//adiciona os campos Principal enviado na listaCampoRetorno
		String idColunaMestre = "ID_" + CaracterUtils
				.removeCaracteresEspeciais(textFieldNome.getText())
				.replace(" ", "")
				.toUpperCase();

		// Collects one tab-indented line per failed grid insertion, so a single message is shown
		// after the loop instead of stopping at the first failure.
		final StringBuilder erro = new StringBuilder();
		for (String key : listaCamposRetorno.keySet()) {
			// The master key is ID_ plus the form name after CaracterUtils cleanup with spaces
			// removed, uppercased: "Pessoa Fisica" gives ID_PESSOAFISICA, compared to each key in
			// upper case.
			if(key.toUpperCase().equals(idColunaMestre)) {
				//se for a coluna pk o programador deverá alterar (Principalmente a PK Detalhe que pode ser diferente da pk mestre)
				continue;
			}
			FieldType campoType = listaCamposRetorno.get(key);
			// Every key reuses the caller's single set of form controls: they are overwritten with
			// this column's values and then read back by adicionaGrid.
			tipo.setValue(campoType);

			if (campoType == FieldType.ENTIDADE) {
				// For an entity column only the three-character prefix is dropped, so id_cidade
				// gives attribute and description "cidade".
				atributo.setText(key.substring(3));
				descricao.setText(key.substring(3));
				tamanho.setText(campoType.getWidthXhtml() + "");
			} else {
				// Other columns capitalize the part after the prefix and put the type's attribute
				// and description texts in front (nm_pessoa gives the name "Pessoa"); keys shorter
				// than four characters make substring(3, 4) throw.
				final String nome = key.substring(3, 4).toUpperCase() + key.substring(4);
				atributo.setText(campoType.getAttribute() + nome);
				descricao.setText(campoType.getDescription() + " " + nome);
				tamanho.setText(campoType.getWidthXhtml() + "");
			}

			colunaTabela.setText(key);
			// Runs after colunaTabela holds the raw key, because the adjustment keeps that key's
			// three-character prefix and rebuilds the rest from the attribute.
			LogicaUtils.ajustaPropriedadesConformeNomeAtributo(tipo, colunaTabela, descricao, atributo.getText());
			try {
				TableViewUtils.adicionaGrid(anchorpane, tableView, tipo, atributo.getText(), colunaTabela.getText(), descricao.getText(), 
						tamanho.getText(), linha, coluna, obrigatorio, colunaGrid, pesquisa, addView);
			} catch (Exception ex) {
				erro.append("\n");
				erro.append("\t");
				erro.append(ex.getMessage());
			}
		}

		if (!erro.toString().isEmpty()) {
			MensagemView.getInstancia().mostraErro(anchorpane, "Atributo(s) já adicionado: " + erro.toString());
		}

		// TB_PESSOA becomes the form name "Pessoa" and the table "tb_pessoa"; names of four
		// characters or fewer leave both fields unchanged.
		if(nomeTabela != null && nomeTabela.length() > 4){
			textFieldNome.setText(nomeTabela.substring(3,4).toUpperCase() + nomeTabela.substring(4).toLowerCase());
			textFieldTabela.setText(nomeTabela.toLowerCase());
		}
		
		// Clearing stops the next call from re-adding these columns or renaming the form.
		listaCamposRetorno.clear();
		nomeTabela = null;
	}

	@Override
	public void initialize(URL url, ResourceBundle rb) 
	{
		conexaoBancoDadosOrigem = new ConexaoBancoDadosUtils();
		List<String> list = new ArrayList<String>();
		list.add(DataBaseType.ORACLE.name());
		list.add(DataBaseType.POSTGRESQL.name());
                
		ObservableList<String> observableList = FXCollections.observableList(list);
		cmbOrigem.setItems(observableList);
		// POSTGRESQL (index 1) is preselected before the listener is attached, so no connection
		// string is built until a watched value changes.
		cmbOrigem.getSelectionModel().select(1);

		ChangeListener<String> changeListener = new ChangeListener<String>() 
		{
			@Override
			public void changed(ObservableValue observable, String oldPropertyValue, String newPropertyValue) 
			{
				// Any change to the database type, host, port, database name or schema rebuilds
				// the connection string.
				ajustaStringConexao();
			}
		}; 
    
		cmbOrigem.valueProperty().addListener(changeListener);
		txtfldBancoDados.textProperty().addListener(changeListener);
		txtfldIP.textProperty().addListener(changeListener);
		txtfldPorta.textProperty().addListener(changeListener);
		txtfldSchemaOrigem.textProperty().addListener(changeListener);
		lstviewSelecionar.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}
  
	public void btnConectarOrigemAction(ActionEvent actionEvent) 
	{
		try 
		{
			conectarOrigem();
		}
		catch (Exception ex) 
		{
			javax.swing.JOptionPane.showMessageDialog(null,ex.getMessage(),"Erro Conexão",javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}
  
	public void ajustaStringConexao()
	{
		this.bancoDadosOrigem = DataBaseType.valueOf(cmbOrigem.getSelectionModel().getSelectedItem().toString());
		
		if(this.bancoDadosOrigem == null) 
		{
			return;
		}

		// The port is swapped only while it holds the other database's default, so a custom port
		// survives a type change; setting it fires the port listener, which reruns this method
		// once more.
		if(this.bancoDadosOrigem.equals(DataBaseType.POSTGRESQL)) 
		{
			if(txtfldPorta.getText().equals("1521")) {
				txtfldPorta.setText("5432");
			}
		} else if(this.bancoDadosOrigem.equals(DataBaseType.ORACLE))
		{
			if(txtfldPorta.getText().equals("5432")) {
				txtfldPorta.setText("1521");
			}
		}

		String stringConexao = "jdbc:";
		stringConexao += this.bancoDadosOrigem.name().toLowerCase() + ":";
		if(this.bancoDadosOrigem == DataBaseType.ORACLE)
		{
			stringConexao += "thin:@";
		}
		else
		{
			stringConexao += "//";
		}
		stringConexao += txtfldIP.getText() + ":";
		stringConexao += txtfldPorta.getText();
		if(this.bancoDadosOrigem == DataBaseType.ORACLE)
		{
			stringConexao += ":";
		}
		else
		{
			stringConexao += "/";
		}
		stringConexao += txtfldBancoDados.getText();
		txtareaStringConexaoOrigem.setText(stringConexao);
	}
  
	public void cursorWait(MouseEvent mouseEvent) 
	{
	}
  
	public void btnProcessarAction(ActionEvent actionEvent) 
	{
		// Checks run in order: a connection, a loaded table list, then exactly one selected table;
		// only then are the columns read.
		if(conexaoOrigem == null)
		{
			javax.swing.JOptionPane.showMessageDialog(null, "Favor verificar a Conexão");
		}
		else if(observableListSelecionar.size() == 0)
		{
			javax.swing.JOptionPane.showMessageDialog(null, "Não existe tabela para o processamento");
		}
		else if(lstviewSelecionar.getSelectionModel().getSelectedIndices().size() == 0)
		{
			javax.swing.JOptionPane.showMessageDialog(null, "Favor selecionar uma tabela");
		}
		else if(lstviewSelecionar.getSelectionModel().getSelectedIndices().size() > 1)
		{
			javax.swing.JOptionPane.showMessageDialog(null, "Selecionar somente uma tabela");
		}
		else
		{ 
			nomeTabela = lstviewSelecionar.getSelectionModel().getSelectedItem().toString().toUpperCase();

			SqlUtils.Dados dados = null;
			try {
				// This exclusion is appended only to the PostgreSQL query; the Oracle query
				// returns every column and relies on the CAMPOS_ARCH filter below.
				String condicaoCamposArch=
						"  and upper(a.attname) not in (\n" +
								"    'DH_EXCLUSAO',\n" +
								"    'SQ_VERSAOREGISTRO',\n" +
								"    'CD_CIDADE',\n" +
								"    'DH_ALTERACAO',\n" +
								"    'ID_USUARIOALTERACAO')";

				// The Oracle query filters by the owner typed in the schema field; the PostgreSQL
				// query matches the table name in any schema and keeps only user columns (attnum >
				// 0).
				if(bancoDadosOrigem == DataBaseType.ORACLE) {
					dados = SqlUtils.selecionar(conexaoOrigem,
							"select lower(a.column_name) as coluna from dba_tab_columns a inner join dba_tables b on a.owner = b.owner and a.table_name = b.table_name where "
									+ "upper(a.owner) = '" + this.txtfldSchemaOrigem.getText().toUpperCase() + "' "
									+ "and upper(a.table_name) = '" + nomeTabela.toUpperCase() + "' "
									+ "order by a.column_name");
				} else {
					dados = SqlUtils.selecionar(conexaoOrigem, "SELECT lower(a.attname) as coluna \n" +
							"FROM pg_attribute AS a \n" +
							"   JOIN pg_class AS c ON c.oid=a.attrelid AND c.relname !~ '^pg_'\n" +
							"WHERE a.attnum > 0 \n" +
							"  and upper(c.relname) = upper('" + nomeTabela + "')\n" +
							condicaoCamposArch);
				}

				listaCamposRetorno.clear();
				while (dados.getResultSet().next()) {
					final String nomeColuna = dados.getResultSet().getString("COLUNA");

					if(Arrays.stream(CAMPOS_ARCH).anyMatch(c -> c.equals(nomeColuna.toUpperCase()))) {
						continue;
					}

					// Checks go from most to least specific: cpfcnpj must come before cnpj and cpf
					// because it contains both. Both queries return the names in lower case.
					if(nomeColuna.contains("cpfcnpj")) {
						listaCamposRetorno.put(nomeColuna, FieldType.CPFCNPJ);
					} else if(nomeColuna.contains("cnpj")) {
						listaCamposRetorno.put(nomeColuna, FieldType.CNPJ);
					} else if(nomeColuna.contains("cpf")) {
						listaCamposRetorno.put(nomeColuna, FieldType.CPF);
					} else if(nomeColuna.contains("_rg")) {
						listaCamposRetorno.put(nomeColuna, FieldType.RG);
					} else if(nomeColuna.contains("telefone")) {
						listaCamposRetorno.put(nomeColuna, FieldType.TELEFONE);
					} else if(nomeColuna.startsWith("nr_")) {
						listaCamposRetorno.put(nomeColuna, FieldType.NUMERO);
					} else {
						// Otherwise the first FieldType in declaration order whose database column
						// name shares the column's first three characters wins, except the table's
						// own id (TB_PESSOA excludes id_pessoa); columns matching no type are left
						// out of the map.
						Arrays.stream(FieldType.values())
								.filter(c -> nomeColuna.toLowerCase()
										.startsWith(c.getNameColumnDatabase().substring(0, 3).toLowerCase())
										//ignora o ID_NAMETABELA pois é do próprio tipo
										&& !(("id_" + nomeTabela.substring(3).toLowerCase()).equals(nomeColuna.toLowerCase())))
								.findFirst().ifPresent(c -> {
							listaCamposRetorno.put(nomeColuna, c);
						});
					}
				}
			} catch (Exception ex) {
				// A query failure is shown and nothing is imported; the result is still closed and
				// the window still closes.
				listaCamposRetorno.clear();
				javax.swing.JOptionPane.showMessageDialog(null,ex.getMessage(),"Erro Conexão",javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			if(dados != null) {
				dados.fechar();
			}
			observableListSelecionar.clear();
			stage.close();
		} 
	}
  
	private void conectarOrigem() throws Exception 
	{
		this.bancoDadosOrigem = DataBaseType.valueOf(cmbOrigem.getSelectionModel().getSelectedItem().toString());
		 
		// Connection details are checked in this order, and the first missing one is thrown with
		// the message that btnConectarOrigemAction shows.
		if(txtareaStringConexaoOrigem.getText().equals("")) 
		{
			throw new Exception("Digite a String de Conexão");
		}
		if(txtfldUsuarioOrigem.getText().equals("")) 
		{
			throw new Exception("Digite o Usuário");
		}
		if(pwdfldSenhaOrigem.getText().equals("")) 
		{
			throw new Exception("Digite a Senha");
		}
		
		ConexaoBancoDadosUtils conexao = new ConexaoBancoDadosUtils();
		conexao.setTipo(bancoDadosOrigem);
		conexao.setStringConexao(txtareaStringConexaoOrigem.getText());
		conexao.setUsuario(txtfldUsuarioOrigem.getText());
		conexao.setSenha(pwdfldSenhaOrigem.getText());
		// A reconnect releases the previous connection first.
		if(this.conexaoOrigem != null) {
			this.conexaoOrigem.close();
			this.conexaoOrigem = null;
		}
		this.conexaoOrigem = conexao.conectar();
		
		carregarTabelas();
	}
  
	public void carregarTabelas() 
	{
		// Clearing and rebinding makes a reconnect replace the previous table list rather than
		// append to it.
		observableListSelecionar.clear();
		lstviewSelecionar.setItems(observableListSelecionar);
		SqlUtils.Dados dados = null;
		try 
		{
			// PostgreSQL compares the schema field as typed, while Oracle compares the owner in
			// upper case; both list names starting with TB_ in alphabetical order.
			if(bancoDadosOrigem == DataBaseType.POSTGRESQL) 
			{
			
				dados = SqlUtils.selecionar( this.conexaoOrigem
						, "select tablename as table_name from pg_tables"
						+ " where "
						+ "  schemaname = '" + this.txtfldSchemaOrigem.getText() + "'"
						+ "   and upper(tablename) like 'TB_%'"
						+ "  order by tablename");
			}
			else 
			{
				dados = SqlUtils.selecionar( this.conexaoOrigem
						, "select b.table_name as table_name from dba_tables b"
						+ " where "
						+ "  upper(b.owner) = '" + this.txtfldSchemaOrigem.getText().toUpperCase() + "'"
						+ "   and upper(b.table_name) like 'TB_%'"
						+ "  order by b.table_name");
			}
			
			while(dados.getResultSet().next()) 
			{
				observableListSelecionar.add(dados.getResultSet().getString("table_name"));
			}
			
			if(observableListSelecionar.size() == 0) 
			{
				javax.swing.JOptionPane.showMessageDialog(null, "Não existe tabelas no banco de dados selecionado","BANCO DADOS VAZIO",javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (Exception ex) 
		{
			javax.swing.JOptionPane.showMessageDialog(null,ex.getMessage(),"Erro Conexão",javax.swing.JOptionPane.ERROR_MESSAGE);
		}
		finally 
		{
			// Closed in finally, so the result is released whether listing succeeded, found
			// nothing or failed.
			if(dados != null) 
			{
				dados.fechar();
			}
		}
	}
	
	public String getSchemaNomeTabelaOrigem(String nomeTabela) 
	{
		// Prefixes the schema typed in the window, so schema "public" and table "tb_pessoa" give
		// "public.tb_pessoa".
		return txtfldSchemaOrigem.getText() + "." + nomeTabela;
	}
}
