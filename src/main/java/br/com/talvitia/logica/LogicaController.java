/*
 * Builds and drives a JavaFX screen that collects the settings for generating code: one master
 * section and five detail sections, each with its own grid of CampoForm field definitions, plus
 * folder paths and a set of generation options. The static logicaPadrao must be set before the
 * screen loads, because initialize reads it to pick a preset: it selects checkboxes, enables or
 * disables the detail tabs and sets the title. Field rows enter each grid through
 * TableViewUtils.adicionaGrid, or through an import by ImportaTabelaController, and can be
 * removed, cleared or re-sorted. Choosing a folder can fill in the other folder fields. Starting
 * generation reads every section into parallel arrays and calls LogicaFachada.processaGeracao on a
 * background thread, then shows the returned log on the FX thread.
 */
package br.com.talvitia.logica;

import br.com.talvitia.main.MensagemView;
import br.com.talvitia.ui.ColunaTableView;
import br.com.talvitia.util.BaseFxml;
import br.com.talvitia.util.Constant;
import br.com.talvitia.util.ImagemFx;
import br.com.talvitia.util.TableViewUtils;

import com.arch.type.FieldType;
import com.arch.util.AmbienteUtils;
import com.arch.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Extends BaseFxml, which supplies the inherited sairMinimizar called by the exit and minimize
 * image handler.
 */
public class LogicaController extends BaseFxml {

	/**
	 * Static, so it is shared by every instance and must be set before the FXML loads. The
	 * deferred setup in initialize reads it to pick a preset, and ajustaLabelTitulo calls
	 * getDescription on it, which throws if it is still null. Each preset method except
	 * montaLogicaPadraoCrudTabular also writes it.
	 */
	public static LogicType logicaPadrao;

	/**
	 * Root pane that MensagemView uses as the parent for success and error messages. It is also
	 * handed to the grid-add and import helpers.
	 */
	@FXML
	private AnchorPane anchorpane;

	@FXML
	private TabPane tabPane;

	@FXML
	private ImageView imageViewSairMinimizar;

	@FXML
	private Label labelTituloInicioDesenvolvimento;

	@FXML
	private TextField textFieldNome;

	@FXML
	private TextField textFieldTabelaMestre;

	@FXML
	private TextField textFieldColunaTabelaMestre;

	@FXML
	private TextField textFieldFolderBundle;

	@FXML
	private TextField textFieldFolderSource;

	@FXML
	private TextField textFieldFolderXhtml;

	@FXML
	private TextArea textAreaLog;

	@FXML
	private CheckBox checkBoxSigiloso;

	@FXML
	private CheckBox checkBoxExclusaoLogica;

	@FXML
	private CheckBox checkBoxGeraActionPaginas;

	@FXML
	private CheckBox checkBoxGeraEntity;

	@FXML
	private CheckBox checkBoxIncluir;

	@FXML
	private CheckBox checkBoxClonar;

	@FXML
	private CheckBox checkBoxAlterar;

	@FXML
	private CheckBox checkBoxExcluir;

	@FXML
	private CheckBox checkBoxFontesLogica;

	@FXML
	private CheckBox checkBoxPaginasLogica;

	@FXML
	private TextField textFieldAtributoMestre;

	@FXML
	private TextField textFieldDescricaoMestre;

	@FXML
	private TextField textFieldLinhaMestre;

	@FXML
	private TextField textFieldColunaMestre;

	@FXML
	private TextField textFieldTamanhoMestre;

	/**
	 * Items are every FieldType sorted by description, loaded in initialize. The converter and
	 * cell factory show the description, not the enum name.
	 */
	@FXML
	private ComboBox<FieldType> comboBoxTipoMestre;

	@FXML
	private CheckBox checkBoxObrigatorioMestre;

	@FXML
	private CheckBox checkBoxMostraColunaGridMestre;

	@FXML
	private CheckBox checkBoxListaPesquisaMestre;

	/**
	 * Its mouse-click handler enables or disables the master row, column and size fields. Its
	 * state is also the last flag passed when master rows are added or imported.
	 */
	@FXML
	private CheckBox checkBoxAddViewMaster;

	@FXML
	private CheckBox checkBoxAddViewDetail1;

	@FXML
	private CheckBox checkBoxAddViewDetail2;

	@FXML
	private CheckBox checkBoxAddViewDetail3;

	@FXML
	private CheckBox checkBoxAddViewDetail4;

	@FXML
	private CheckBox checkBoxAddViewDetail5;

	/**
	 * Master field grid. It goes into slot 0 of the arrays passed to generation, and it is the
	 * only grid made editable in initialize.
	 */
	@FXML
	private TableView<CampoForm> tableViewCamposMestre;

	@FXML
	private Button buttonImportarTabelaMestre;

	/**
	 * Detail tabs start enabled or disabled according to the preset; only
	 * montaLogicaPadraoMestreDetalheSubdetalhe enables all five.
	 */
	@FXML
	private Tab tabDetalhe;

	@FXML
	private TextField textFieldNomeDetalhe;

	@FXML
	private TextField textFieldTabelaDetalhe;

	@FXML
	private TextField textFieldColunaTabelaDetalhe;

	@FXML
	private TextField textFieldTamanhoDetalhe;

	@FXML
	private TextField textFieldAtributoDetalhe;

	@FXML
	private TextField textFieldDescricaoDetalhe;

	@FXML
	private TextField textFieldLinhaDetalhe;

	@FXML
	private TextField textFieldColunaDetalhe;

	@FXML
	private ComboBox<FieldType> comboBoxTipoDetalhe;

	@FXML
	private CheckBox checkBoxObrigatorioDetalhe;

	@FXML
	private CheckBox checkBoxMostraColunaGridDetalhe;

	@FXML
	private CheckBox checkBoxListaPesquisaDetalhe;

	@FXML
	private TableView<CampoForm> tableViewCamposDetalhe;

	@FXML
	private Tab tabDetalhe2;

	@FXML
	private TextField textFieldNomeDetalhe2;

	@FXML
	private TextField textFieldTabelaDetalhe2;

	@FXML
	private TextField textFieldColunaTabelaDetalhe2;

	@FXML
	private TextField textFieldTamanhoDetalhe2;

	@FXML
	private TextField textFieldAtributoDetalhe2;

	@FXML
	private TextField textFieldDescricaoDetalhe2;

	@FXML
	private TextField textFieldLinhaDetalhe2;

	@FXML
	private TextField textFieldColunaDetalhe2;

	@FXML
	private ComboBox<FieldType> comboBoxTipoDetalhe2;

	@FXML
	private CheckBox checkBoxObrigatorioDetalhe2;

	@FXML
	private CheckBox checkBoxMostraColunaGridDetalhe2;

	@FXML
	private CheckBox checkBoxListaPesquisaDetalhe2;

	@FXML
	private TableView<CampoForm> tableViewCamposDetalhe2;

	@FXML
	private Tab tabDetalhe3;

	@FXML
	private TextField textFieldNomeDetalhe3;

	@FXML
	private TextField textFieldTabelaDetalhe3;

	@FXML
	private TextField textFieldColunaTabelaDetalhe3;

	@FXML
	private TextField textFieldTamanhoDetalhe3;

	@FXML
	private TextField textFieldAtributoDetalhe3;

	@FXML
	private TextField textFieldDescricaoDetalhe3;

	@FXML
	private TextField textFieldLinhaDetalhe3;

	@FXML
	private TextField textFieldColunaDetalhe3;

	@FXML
	private ComboBox<FieldType> comboBoxTipoDetalhe3;

	@FXML
	private CheckBox checkBoxObrigatorioDetalhe3;

	@FXML
	private CheckBox checkBoxMostraColunaGridDetalhe3;

	@FXML
	private CheckBox checkBoxListaPesquisaDetalhe3;

	@FXML
	private TableView<CampoForm> tableViewCamposDetalhe3;

	@FXML
	private Tab tabDetalhe4;

	@FXML
	private TextField textFieldNomeDetalhe4;

	@FXML
	private TextField textFieldTabelaDetalhe4;

	@FXML
	private TextField textFieldColunaTabelaDetalhe4;

	@FXML
	private TextField textFieldTamanhoDetalhe4;

	@FXML
	private TextField textFieldAtributoDetalhe4;

	@FXML
	private TextField textFieldDescricaoDetalhe4;

	@FXML
	private TextField textFieldLinhaDetalhe4;

	@FXML
	private TextField textFieldColunaDetalhe4;

	@FXML
	private ComboBox<FieldType> comboBoxTipoDetalhe4;

	@FXML
	private CheckBox checkBoxObrigatorioDetalhe4;

	@FXML
	private CheckBox checkBoxMostraColunaGridDetalhe4;

	@FXML
	private CheckBox checkBoxListaPesquisaDetalhe4;

	@FXML
	private TableView<CampoForm> tableViewCamposDetalhe4;

	@FXML
	private Tab tabDetalhe5;

	@FXML
	private TextField textFieldNomeDetalhe5;

	@FXML
	private TextField textFieldTabelaDetalhe5;

	@FXML
	private TextField textFieldColunaTabelaDetalhe5;

	@FXML
	private TextField textFieldTamanhoDetalhe5;

	@FXML
	private TextField textFieldAtributoDetalhe5;

	@FXML
	private TextField textFieldDescricaoDetalhe5;

	@FXML
	private TextField textFieldLinhaDetalhe5;

	@FXML
	private TextField textFieldColunaDetalhe5;

	@FXML
	private ComboBox<FieldType> comboBoxTipoDetalhe5;

	@FXML
	private CheckBox checkBoxObrigatorioDetalhe5;

	@FXML
	private CheckBox checkBoxMostraColunaGridDetalhe5;

	@FXML
	private CheckBox checkBoxListaPesquisaDetalhe5;

	@FXML
	private TableView<CampoForm> tableViewCamposDetalhe5;

	/**
	 * All setup runs later on the FX thread. The stage lookup near the end needs the root to be in
	 * a scene with a window, and that cannot be true while the FXMLLoader is still calling
	 * initialize.
	 */
	public void initialize(URL url, ResourceBundle rb) {

		Platform.runLater(() -> {

			ajustaLabelTitulo();

			// When logicaPadrao matches none of the three values, no preset is applied and the
			// checkboxes keep their FXML defaults. ajustaLabelTitulo has already run by then, so
			// the title is set either way.
			if (logicaPadrao == LogicType.SEARCH) {
				montaLogicaPadraoPesquisa();

			} else if (logicaPadrao == LogicType.CRUD) {
				montaLogicaPadraoCrud();

			} else if (logicaPadrao == LogicType.MASTER_DETAIL) {
				montaLogicaPadraoMestreDetalheSubdetalhe();
			}

			imageViewSairMinimizar.setImage(ImagemFx.getInstancia().getImgSairMinimizar());

			// Row and column start at 1. The row listeners below compare old and new values as
			// integers; a number typed into an emptied row field counts as an advance.
			if (textFieldLinhaMestre.getText().isEmpty()) {
				textFieldLinhaMestre.setText("1");
			}
			if (textFieldColunaMestre.getText().isEmpty()) {
				textFieldColunaMestre.setText("1");
			}

			if (textFieldLinhaDetalhe.getText().isEmpty()) {
				textFieldLinhaDetalhe.setText("1");
			}

			// Ao avançar de linha, a coluna volta para 1.
			textFieldLinhaMestre.textProperty().addListener((observable, oldValue, newValue) -> {

				// Example: "2" to "3" resets the master column to "1"; "3" to "2" leaves it alone;
				// clearing the field does nothing. Text that is not an integer makes new Integer
				// throw inside the listener.
				if (!newValue.isEmpty() && (oldValue.isEmpty() || new Integer(oldValue) < new Integer(newValue))) {
					textFieldColunaMestre.setText("1");

				}
			});
			// The same reset for the first detail section. Detail sections 2 to 5 get no such
			// listener, so their column is not reset when the row changes.
			textFieldLinhaDetalhe.textProperty().addListener((observable, oldValue, newValue) -> {

				if (!newValue.isEmpty() && (oldValue.isEmpty() || new Integer(oldValue) < new Integer(newValue))) {
					textFieldColunaDetalhe.setText("1");

				}
			});

			if (textFieldColunaDetalhe.getText().isEmpty()) {
				textFieldColunaDetalhe.setText("1");
			}

			// Each combo gets its own converter instance. Typed text goes back to a type through
			// FieldType.getDescription(String).
			comboBoxTipoMestre.setConverter(getValueComboType());
			comboBoxTipoDetalhe.setConverter(getValueComboType());
			comboBoxTipoDetalhe2.setConverter(getValueComboType());
			comboBoxTipoDetalhe3.setConverter(getValueComboType());
			comboBoxTipoDetalhe4.setConverter(getValueComboType());
			comboBoxTipoDetalhe5.setConverter(getValueComboType());

			comboBoxTipoMestre.setCellFactory(displayComboType());
			comboBoxTipoDetalhe.setCellFactory(displayComboType());
			comboBoxTipoDetalhe2.setCellFactory(displayComboType());
			comboBoxTipoDetalhe3.setCellFactory(displayComboType());
			comboBoxTipoDetalhe4.setCellFactory(displayComboType());
			comboBoxTipoDetalhe5.setCellFactory(displayComboType());

			// Each handler passes its own section's grid and edit fields, so choosing a type fills
			// only that section. MEMO also moves the row past that section's highest row.
			comboBoxTipoMestre.setOnAction(e -> atualizaCamposEdicaoCombo(e, tableViewCamposMestre,
					textFieldAtributoMestre, textFieldDescricaoMestre, textFieldColunaTabelaMestre, textFieldTamanhoMestre, textFieldLinhaMestre, textFieldColunaMestre));
			comboBoxTipoDetalhe.setOnAction(e -> atualizaCamposEdicaoCombo(e, tableViewCamposDetalhe,
					textFieldAtributoDetalhe, textFieldDescricaoDetalhe, textFieldColunaTabelaDetalhe, textFieldTamanhoDetalhe, textFieldLinhaDetalhe, textFieldColunaDetalhe));
			comboBoxTipoDetalhe2.setOnAction(e -> atualizaCamposEdicaoCombo(e, tableViewCamposDetalhe2,
					textFieldAtributoDetalhe2, textFieldDescricaoDetalhe2, textFieldColunaTabelaDetalhe2, textFieldTamanhoDetalhe2, textFieldLinhaDetalhe2, textFieldColunaDetalhe2));
			comboBoxTipoDetalhe3.setOnAction(e -> atualizaCamposEdicaoCombo(e, tableViewCamposDetalhe3,
					textFieldAtributoDetalhe3, textFieldDescricaoDetalhe3, textFieldColunaTabelaDetalhe3, textFieldTamanhoDetalhe3, textFieldLinhaDetalhe3, textFieldColunaDetalhe3));
			comboBoxTipoDetalhe4.setOnAction(e -> atualizaCamposEdicaoCombo(e, tableViewCamposDetalhe4,
					textFieldAtributoDetalhe4, textFieldDescricaoDetalhe4, textFieldColunaTabelaDetalhe4, textFieldTamanhoDetalhe4, textFieldLinhaDetalhe4, textFieldColunaDetalhe4));
			comboBoxTipoDetalhe5.setOnAction(e -> atualizaCamposEdicaoCombo(e, tableViewCamposDetalhe5,
					textFieldAtributoDetalhe5, textFieldDescricaoDetalhe5, textFieldColunaTabelaDetalhe5, textFieldTamanhoDetalhe5, textFieldLinhaDetalhe5, textFieldColunaDetalhe5));

			// Pesquisa e atualização automática de campos por conta do atributo de classe.
			textFieldAtributoMestre.textProperty().addListener((observable, oldValue, newValue) -> {
				// Runs on every text change, keystroke by keystroke, so the section's type, table
				// column and description follow the attribute name as it is typed.
				LogicaUtils.ajustaPropriedadesConformeNomeAtributo(comboBoxTipoMestre, textFieldColunaTabelaMestre, textFieldDescricaoMestre, newValue);
			});

			textFieldAtributoDetalhe.textProperty().addListener((observable, oldValue, newValue) -> {
				LogicaUtils.ajustaPropriedadesConformeNomeAtributo(comboBoxTipoDetalhe, textFieldColunaTabelaDetalhe, textFieldDescricaoDetalhe, newValue);
			});

			textFieldAtributoDetalhe2.textProperty().addListener((observable, oldValue, newValue) -> {
				LogicaUtils.ajustaPropriedadesConformeNomeAtributo(comboBoxTipoDetalhe2, textFieldColunaTabelaDetalhe2, textFieldDescricaoDetalhe2, newValue);
			});

			textFieldAtributoDetalhe3.textProperty().addListener((observable, oldValue, newValue) -> {
				LogicaUtils.ajustaPropriedadesConformeNomeAtributo(comboBoxTipoDetalhe3, textFieldColunaTabelaDetalhe3, textFieldDescricaoDetalhe3, newValue);
			});

			textFieldAtributoDetalhe4.textProperty().addListener((observable, oldValue, newValue) -> {
				LogicaUtils.ajustaPropriedadesConformeNomeAtributo(comboBoxTipoDetalhe4, textFieldColunaTabelaDetalhe4, textFieldDescricaoDetalhe4, newValue);
			});

			textFieldAtributoDetalhe5.textProperty().addListener((observable, oldValue, newValue) -> {
				LogicaUtils.ajustaPropriedadesConformeNomeAtributo(comboBoxTipoDetalhe5, textFieldColunaTabelaDetalhe5, textFieldDescricaoDetalhe5, newValue);
			});


			this.tableViewCamposMestre.setEditable(true);
			// Builds the same column layout on all six grids, so one CampoForm shape serves master
			// and details alike.
			ColunaTableView.criaColunasTableView(tableViewCamposMestre);
			ColunaTableView.criaColunasTableView(tableViewCamposDetalhe);
			ColunaTableView.criaColunasTableView(tableViewCamposDetalhe2);
			ColunaTableView.criaColunasTableView(tableViewCamposDetalhe3);
			ColunaTableView.criaColunasTableView(tableViewCamposDetalhe4);
			ColunaTableView.criaColunasTableView(tableViewCamposDetalhe5);

			// Runs after the grids are built. Its only effect shown here is the logging call keyed
			// on the computer name.
			preencheCamposAutomatico();
			tabPane.getSelectionModel().select(0);

			// Clears the detail package names after the preset has run, so every detail section
			// starts with an empty name.
			textFieldNomeDetalhe.clear();
			textFieldNomeDetalhe2.clear();
			textFieldNomeDetalhe3.clear();
			textFieldNomeDetalhe4.clear();
			textFieldNomeDetalhe5.clear();

			// Runs on mouse click only. Unchecking it disables row, column and size for new master
			// rows; checking it enables them again.
			checkBoxAddViewMaster.setOnMouseClicked(e -> {
				boolean selected = ((CheckBox) e.getSource()).isSelected();
				textFieldLinhaMestre.setDisable(!selected);
				textFieldColunaMestre.setDisable(!selected);
				textFieldTamanhoMestre.setDisable(!selected);
			});

			// One sorted list is built once and its elements are added to all six combos. The
			// clear first keeps any items from the FXML from being duplicated.
			List<FieldType> listaCampoType = Arrays.stream(FieldType.values())
					.sorted(Comparator.comparing(FieldType::getDescription)).collect(Collectors.toList());

			comboBoxTipoMestre.getItems().clear();
			comboBoxTipoMestre.getItems().addAll(listaCampoType);
			comboBoxTipoDetalhe.getItems().clear();
			comboBoxTipoDetalhe.getItems().addAll(listaCampoType);
			comboBoxTipoDetalhe2.getItems().clear();
			comboBoxTipoDetalhe2.getItems().addAll(listaCampoType);
			comboBoxTipoDetalhe3.getItems().clear();
			comboBoxTipoDetalhe3.getItems().addAll(listaCampoType);
			comboBoxTipoDetalhe4.getItems().clear();
			comboBoxTipoDetalhe4.getItems().addAll(listaCampoType);
			comboBoxTipoDetalhe5.getItems().clear();
			comboBoxTipoDetalhe5.getItems().addAll(listaCampoType);

			// The stage comes from the image view's scene, so this depends on the screen already
			// being inside a window.
			Stage stage = (Stage) imageViewSairMinimizar.getParent().getScene().getWindow();
			// The title is refreshed each time the window is about to show, so a new logicaPadrao
			// set before a later showing is picked up.
			stage.addEventHandler(WindowEvent.WINDOW_SHOWING, we -> {
				ajustaLabelTitulo();
			});

			// Each time the window is shown, the first tab is selected again, whatever tab was
			// left open.
			stage.setOnShown(event -> tabPane.getSelectionModel().select(0));
		});
	}

	/**
	 * Maps a FieldType to its description for the combo's button cell. A null value maps to null,
	 * which shows empty text.
	 */
	private StringConverter<FieldType> getValueComboType() {

		return new StringConverter<FieldType>() {

			public String toString(FieldType fieldType) {
				if (fieldType == null) {
					return null;
				} else {
					return fieldType.getDescription();
				}
			}

			public FieldType fromString(String fieldDescription) {
				return FieldType.getDescription(fieldDescription);
			}
		};
	}

	/**
	 * Cells in the combo drop-down show the type description. An empty or null cell clears its text
	 * and graphic.
	 */
	private Callback<ListView<FieldType>, ListCell<FieldType>> displayComboType() {

		return new Callback<ListView<FieldType>, ListCell<FieldType>>() {

			@Override
			public ListCell<FieldType> call(ListView<FieldType> l) {
				return new ListCell<FieldType>() {

					@Override
					protected void updateItem(FieldType item, boolean empty) {
						super.updateItem(item, empty);
						if (item == null || empty) {
							setText(null);
							setGraphic(null);
						} else {
							setText(item.getDescription());
						}
					}
				};
			}
		};
	}

	/**
	 * Cancelling the chooser blanks the source folder. Choosing one sets it and tries to derive
	 * bundle and pages from the same path. By then source is no longer empty, so the derivation
	 * leaves it untouched.
	 */
	public void buttonPastaFontesRaizAction(ActionEvent event) {

		DirectoryChooser directoryChooser = new DirectoryChooser();
		File file = directoryChooser.showDialog(null);

		if (file == null) {
			textFieldFolderSource.setText("");
		} else {
			textFieldFolderSource.setText(file.getAbsolutePath());
			preenchePastasAutomatico(file);
		}
	}

	/**
	 * A chosen bundle path only yields a project root when it contains a src segment. Otherwise
	 * preenchePastasAutomatico returns after its source check.
	 */
	public void buttonPastaBundleAction(ActionEvent event) {

		DirectoryChooser directoryChooser = new DirectoryChooser();
		File file = directoryChooser.showDialog(null);

		if (file == null) {
			textFieldFolderBundle.setText("");
		} else {
			textFieldFolderBundle.setText(file.getAbsolutePath());
			preenchePastasAutomatico(file);
		}
	}

	/**
	 * Same flow for the pages root: cancel blanks it, choosing it sets it and derives any empty
	 * sibling folders.
	 */
	public void buttonPastaRaizPaginasAction(ActionEvent event) {

		DirectoryChooser directoryChooser = new DirectoryChooser();
		File file = directoryChooser.showDialog(null);

		if (file == null) {
			textFieldFolderXhtml.setText("");
		} else {
			textFieldFolderXhtml.setText(file.getAbsolutePath());
			preenchePastasAutomatico(file);
		}

	}

	/**
	 * Generation runs on a new thread so the FX thread stays free. Results and errors reach the UI
	 * only through Platform.runLater.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void buttonIniciarDesenvolvimentoAction(ActionEvent event) {

		Task<Void> task = new Task<Void>() {

			@Override
			protected Void call() throws Exception {
				try {
					LogicaFachada logicaFachada = new LogicaFachada();
					// The disable is posted to the FX thread, so it takes effect asynchronously
					// while the options below are being read.
					disableAllComponents();

					// Campos do formulário.
					TableView[] tableViews = { tableViewCamposMestre, tableViewCamposDetalhe, tableViewCamposDetalhe2,
							tableViewCamposDetalhe3, tableViewCamposDetalhe4, tableViewCamposDetalhe5 };

					// Opções de geração.
					boolean camposSigilosos = checkBoxSigiloso.isSelected();
					boolean exclusaoLogica = checkBoxExclusaoLogica.isSelected();

					// Pacotes.
					String[] namePackage = { textFieldNome.getText(), textFieldNomeDetalhe.getText(),
							textFieldNomeDetalhe2.getText(), textFieldNomeDetalhe3.getText(),
							textFieldNomeDetalhe4.getText(), textFieldNomeDetalhe5.getText(), };


					// Nome das tabelas.
					String[] nameTables = { textFieldTabelaMestre.getText(), textFieldTabelaDetalhe.getText(),
							textFieldTabelaDetalhe2.getText(), textFieldTabelaDetalhe3.getText(),
							textFieldTabelaDetalhe4.getText(), textFieldTabelaDetalhe5.getText(), };

					boolean actionPaginas = checkBoxGeraActionPaginas.isSelected();
					boolean entity = checkBoxGeraEntity.isSelected();
					boolean include = checkBoxIncluir.isSelected();
					boolean clone = checkBoxClonar.isSelected();
					boolean update = checkBoxAlterar.isSelected();
					boolean delete = checkBoxExcluir.isSelected();
					boolean fontesLogica = checkBoxFontesLogica.isSelected();
					boolean paginasLogica = checkBoxPaginasLogica.isSelected();

					String defaultBundle = textFieldFolderBundle.getText();
					String defaultSrc = textFieldFolderSource.getText();
					String defaultRaizPaginas = textFieldFolderXhtml.getText();

					// Hands every option, the preset and the three folders to the facade, which
					// returns the log text shown on success.
					String log = logicaFachada.processaGeracao(logicaPadrao, tableViews, camposSigilosos, exclusaoLogica, namePackage, nameTables,
							actionPaginas, entity, include, clone, update, delete, fontesLogica, paginasLogica, defaultBundle, defaultSrc, defaultRaizPaginas);
					Platform.runLater(() -> {
						textAreaLog.setText(log);
						MensagemView.getInstancia().mostraSucesso(anchorpane, Constant.MSG_PROCESSAMENTO_CONCLUIDO_COM_SUCESSO);
					});
				} catch (Exception ex) {
					Platform.runLater(() -> {
						MensagemView.getInstancia().mostraErro(anchorpane, ex.getMessage());
					});
				} finally {
					// Re-enables the controls whether generation succeeded or failed, again
					// through runLater.
					habilitaComponentes();
				}
				return null;
			}
		};
		new Thread(task).start();
	}

	/**
	 * Sorts each grid by row, then by column. Example: rows and columns (2,1), (1,3), (1,1) become
	 * (1,1), (1,3), (2,1).
	 */
	public void buttonReordenarLinhaAction(ActionEvent event) {
		tableViewCamposMestre.getItems().sort(
				Comparator.comparingInt(CampoForm::getLinha).thenComparingInt(CampoForm::getColuna));
		tableViewCamposDetalhe.getItems().sort(
				Comparator.comparingInt(CampoForm::getLinha).thenComparingInt(CampoForm::getColuna));
		tableViewCamposDetalhe2.getItems().sort(
				Comparator.comparingInt(CampoForm::getLinha).thenComparingInt(CampoForm::getColuna));
		tableViewCamposDetalhe3.getItems().sort(
				Comparator.comparingInt(CampoForm::getLinha).thenComparingInt(CampoForm::getColuna));
		tableViewCamposDetalhe4.getItems().sort(
				Comparator.comparingInt(CampoForm::getLinha).thenComparingInt(CampoForm::getColuna));
		tableViewCamposDetalhe5.getItems().sort(
				Comparator.comparingInt(CampoForm::getLinha).thenComparingInt(CampoForm::getColuna));
	}

	private void disableAllComponents() {
		habilitaDesabilitaComponente(true);
	}

	private void habilitaComponentes() {
		habilitaDesabilitaComponente(false);
	}

	/**
	 * Shared by the disable and enable wrappers. It posts the change to the FX thread so it can be
	 * called from the generation thread. Only the exit image, name, sigiloso checkbox, source
	 * folder and pages folder are toggled.
	 */
	private void habilitaDesabilitaComponente(boolean disable) {
		Platform.runLater(() -> {
			imageViewSairMinimizar.setDisable(disable);
			textFieldNome.setDisable(disable);
			checkBoxSigiloso.setDisable(disable);
			textFieldFolderSource.setDisable(disable);
			textFieldFolderXhtml.setDisable(disable);
		});
	}

	public void sairMinimizarClicked(MouseEvent mouseEvent) {
		sairMinimizar(this.getClass(), mouseEvent);
	}

	/**
	 * Fills only fields that are still empty, so a value the user typed or chose is never
	 * overwritten.
	 */
	private void preenchePastasAutomatico(final File file) {

		int posicao;
		if (textFieldFolderSource.getText().isEmpty()) {
			String pastaRaizFontes = file.getAbsolutePath();

			if ((new File(pastaRaizFontes)).exists()) {
				textFieldFolderSource.setText(pastaRaizFontes);
			}
		}

		// Looks for a "src" segment with forward slashes first and falls back to backslashes, so
		// both path styles work; everything before that segment is treated as the project root
		// from which the bundle and page folders are derived. The separator added at the end lets
		// the src folder itself match; with no such segment there is no root.
		posicao = (file.getAbsolutePath() + "/").indexOf("/src/");
		if (posicao < 0) {
			posicao = (file.getAbsolutePath() + "\\").indexOf("\\src\\");
		}
		if (posicao < 0) {
			return;
		}

		// Example: for /home/u/proj/src/main/java the root is /home/u/proj. The bundle becomes
		// /home/u/proj/bundle/ if that exists, else /home/u/proj/src/main/resources/bundle/ if
		// that exists, else the field stays empty.
		if (textFieldFolderBundle.getText().isEmpty()) {
			String pastaBundle = file.getAbsolutePath().substring(0, posicao) + "/bundle/";

			if ((new File(pastaBundle)).exists()) {
				textFieldFolderBundle.setText(pastaBundle);
			} else {
				pastaBundle = file.getAbsolutePath().substring(0, posicao) + "/src/main/resources/bundle/";
				if ((new File(pastaBundle)).exists()) {
					textFieldFolderBundle.setText(pastaBundle);
				}
			}
		}

		// With /home/u/proj/WebContent/ present, the field becomes that path joined with
		// "/paginas/". Otherwise it becomes /home/u/proj/src/main/webapp/paginas/ followed by the
		// chosen folder's own name, java in the example above, without checking that the folder
		// exists.
		if (textFieldFolderXhtml.getText().isEmpty()) {
			String pastaRaizPaginas = file.getAbsolutePath().substring(0, posicao) + "/WebContent/";

			if ((new File(pastaRaizPaginas)).exists()) {
				textFieldFolderXhtml.setText(pastaRaizPaginas.concat("/").concat("paginas/"));
			} else {
				pastaRaizPaginas = file.getAbsolutePath().substring(0, posicao) + "/src/main/webapp/paginas/";
				pastaRaizPaginas += file.getName() + "/";
				textFieldFolderXhtml.setText(pastaRaizPaginas);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void buttonAdicionaCamposMestreAction(ActionEvent event) {

		try {
			TableViewUtils.adicionaGrid(anchorpane, tableViewCamposMestre, comboBoxTipoMestre,
					textFieldAtributoMestre.getText(), textFieldColunaTabelaMestre.getText(), textFieldDescricaoMestre.getText(), textFieldTamanhoMestre.getText(), textFieldLinhaMestre, textFieldColunaMestre,
					checkBoxObrigatorioMestre.isSelected(), checkBoxMostraColunaGridMestre.isSelected(), checkBoxListaPesquisaMestre.isSelected(), checkBoxAddViewMaster.isSelected()
					);
		} catch (Exception ex) {
			MensagemView.getInstancia().mostraErro(anchorpane, "Atributo já adicionado !");
		}
	}

	/**
	 * getSelectedIndex is -1 when nothing is selected, so the guard makes the button a no-op in
	 * that case.
	 */
	public void buttonRemoveCamposMestreAction(ActionEvent event) {
		int selecionado = tableViewCamposMestre.getSelectionModel().getSelectedIndex();
		if (selecionado >= 0) {
			tableViewCamposMestre.getItems().remove(selecionado);
		}
	}

	@SuppressWarnings("unchecked")
	public void buttonAdicionaCamposDetalheAction(ActionEvent event) {

		try {
			TableViewUtils.adicionaGrid(anchorpane, tableViewCamposDetalhe, comboBoxTipoDetalhe,
					textFieldAtributoDetalhe.getText(), textFieldColunaTabelaDetalhe.getText(), textFieldDescricaoDetalhe.getText(), textFieldTamanhoDetalhe.getText(), textFieldLinhaDetalhe, textFieldColunaDetalhe,
					checkBoxObrigatorioDetalhe.isSelected(), checkBoxMostraColunaGridDetalhe.isSelected(), checkBoxListaPesquisaDetalhe.isSelected(), checkBoxAddViewDetail1.isSelected()
					);
		} catch (Exception ex) {
			MensagemView.getInstancia().mostraErro(anchorpane, "Atributo já adicionado !");
		}
	}

	/**
	 * Removes the selected row of the first detail grid; does nothing when no row is selected.
	 */
	public void buttonRemoveCamposDetalheAction(ActionEvent event) {

		int selecionado = tableViewCamposDetalhe.getSelectionModel().getSelectedIndex();
		if (selecionado >= 0) {
			tableViewCamposDetalhe.getItems().remove(selecionado);
		}
	}

	@SuppressWarnings("unchecked")
	public void buttonAdicionaCamposDetalhe2Action(ActionEvent event) {

		try {
			TableViewUtils.adicionaGrid(anchorpane, tableViewCamposDetalhe2, comboBoxTipoDetalhe2,
					textFieldAtributoDetalhe2.getText(), textFieldColunaTabelaDetalhe2.getText(), textFieldDescricaoDetalhe2.getText(), textFieldTamanhoDetalhe2.getText(), textFieldLinhaDetalhe2, textFieldColunaDetalhe2,
					checkBoxObrigatorioDetalhe2.isSelected(), checkBoxMostraColunaGridDetalhe2.isSelected(), checkBoxListaPesquisaDetalhe2.isSelected(), checkBoxAddViewDetail2.isSelected()
					);
		} catch (Exception ex) {
			MensagemView.getInstancia().mostraErro(anchorpane, "Atributo já adicionado !");
		}
	}

	/**
	 * Removes the selected row of detail grid 2, if any.
	 */
	public void buttonRemoveCamposDetalhe2Action(ActionEvent event) {

		int selecionado = tableViewCamposDetalhe2.getSelectionModel().getSelectedIndex();
		if (selecionado >= 0) {
			tableViewCamposDetalhe2.getItems().remove(selecionado);
		}
	}

	@SuppressWarnings("unchecked")
	public void buttonAdicionaCamposDetalhe3Action(ActionEvent event) {

		try {
			TableViewUtils.adicionaGrid(anchorpane, tableViewCamposDetalhe3, comboBoxTipoDetalhe3,
					textFieldAtributoDetalhe3.getText(), textFieldColunaTabelaDetalhe3.getText(), textFieldDescricaoDetalhe3.getText(), textFieldTamanhoDetalhe3.getText(), textFieldLinhaDetalhe3, textFieldColunaDetalhe3,
					checkBoxObrigatorioDetalhe3.isSelected(), checkBoxMostraColunaGridDetalhe3.isSelected(), checkBoxListaPesquisaDetalhe3.isSelected(), checkBoxAddViewDetail3.isSelected()
					);
		} catch (Exception ex) {
			MensagemView.getInstancia().mostraErro(anchorpane, "Atributo já adicionado !");
		}
	}

	/**
	 * Removes the selected row of detail grid 3, if any.
	 */
	public void buttonRemoveCamposDetalhe3Action(ActionEvent event) {

		int selecionado = tableViewCamposDetalhe3.getSelectionModel().getSelectedIndex();
		if (selecionado >= 0) {
			tableViewCamposDetalhe3.getItems().remove(selecionado);
		}
	}

	@SuppressWarnings("unchecked")
	public void buttonAdicionaCamposDetalhe4Action(ActionEvent event) {

		try {
			TableViewUtils.adicionaGrid(anchorpane, tableViewCamposDetalhe4, comboBoxTipoDetalhe4,
					textFieldAtributoDetalhe4.getText(), textFieldColunaTabelaDetalhe4.getText(), textFieldDescricaoDetalhe4.getText(), textFieldTamanhoDetalhe4.getText(), textFieldLinhaDetalhe4, textFieldColunaDetalhe4,
					checkBoxObrigatorioDetalhe4.isSelected(), checkBoxMostraColunaGridDetalhe4.isSelected(), checkBoxListaPesquisaDetalhe4.isSelected(), checkBoxAddViewDetail4.isSelected()
					);
		} catch (Exception ex) {
			MensagemView.getInstancia().mostraErro(anchorpane, "Atributo já adicionado !");
		}
	}

	/**
	 * Removes the selected row of detail grid 4, if any.
	 */
	public void buttonRemoveCamposDetalhe4Action(ActionEvent event) {

		int selecionado = tableViewCamposDetalhe4.getSelectionModel().getSelectedIndex();
		if (selecionado >= 0) {
			tableViewCamposDetalhe4.getItems().remove(selecionado);
		}
	}

	@SuppressWarnings("unchecked")
	public void buttonAdicionaCamposDetalhe5Action(ActionEvent event) {

		try {
			TableViewUtils.adicionaGrid(anchorpane, tableViewCamposDetalhe5, comboBoxTipoDetalhe5,
					textFieldAtributoDetalhe5.getText(), textFieldColunaTabelaDetalhe5.getText(), textFieldDescricaoDetalhe5.getText(), textFieldTamanhoDetalhe5.getText(), textFieldLinhaDetalhe5, textFieldColunaDetalhe5,
					checkBoxObrigatorioDetalhe5.isSelected(), checkBoxMostraColunaGridDetalhe5.isSelected(), checkBoxListaPesquisaDetalhe5.isSelected(), checkBoxAddViewDetail5.isSelected()
					);
		} catch (Exception ex) {
			MensagemView.getInstancia().mostraErro(anchorpane, "Atributo já adicionado !");
		}
	}

	/**
	 * Removes the selected row of detail grid 5, if any.
	 */
	public void buttonRemoveCamposDetalhe5Action(ActionEvent event) {

		int selecionado = tableViewCamposDetalhe5.getSelectionModel().getSelectedIndex();
		if (selecionado >= 0) {
			tableViewCamposDetalhe5.getItems().remove(selecionado);
		}
	}

	/**
	 * Passes the local computer name to LogUtils.generate. If the host name cannot be resolved,
	 * the stack trace is printed and setup goes on.
	 */
	private void preencheCamposAutomatico() {
		try {
			LogUtils.generate(AmbienteUtils.nomeComputador());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Search preset. Detail tabs are off; include, clone, update, delete, logical deletion and
	 * sigiloso are cleared; pages, entity, logic sources and logic pages are checked.
	 */
	public void montaLogicaPadraoPesquisa() {
		logicaPadrao = LogicType.SEARCH;
		tabDetalhe.setDisable(true);
		tabDetalhe2.setDisable(true);
		tabDetalhe3.setDisable(true);
		tabDetalhe4.setDisable(true);
		tabDetalhe5.setDisable(true);
		checkBoxExclusaoLogica.setSelected(false);
		checkBoxSigiloso.setSelected(false);
		checkBoxGeraActionPaginas.setSelected(true);
		checkBoxGeraEntity.setSelected(true);
		checkBoxIncluir.setSelected(false);
		checkBoxClonar.setSelected(false);
		checkBoxAlterar.setSelected(false);
		checkBoxExcluir.setSelected(false);
		checkBoxFontesLogica.setSelected(true);
		checkBoxPaginasLogica.setSelected(true);
	}

	/**
	 * CRUD preset. Like search but with include, clone, update and delete checked, and it leaves
	 * sigiloso and logical deletion as they are.
	 */
	public void montaLogicaPadraoCrud() { 
		logicaPadrao = LogicType.CRUD;
		tabDetalhe.setDisable(true);
		tabDetalhe2.setDisable(true);
		tabDetalhe3.setDisable(true);
		tabDetalhe4.setDisable(true);
		tabDetalhe5.setDisable(true);
		checkBoxGeraActionPaginas.setSelected(true);
		checkBoxGeraEntity.setSelected(true);
		checkBoxIncluir.setSelected(true);
		checkBoxClonar.setSelected(true);
		checkBoxAlterar.setSelected(true);
		checkBoxExcluir.setSelected(true);
		checkBoxFontesLogica.setSelected(true);
		checkBoxPaginasLogica.setSelected(true);
	}
	/**
	 * Sets the same controls as the CRUD preset but does not write logicaPadrao, so the title and
	 * generation keep whatever pattern is current.
	 */
	public void montaLogicaPadraoCrudTabular() {
		tabDetalhe.setDisable(true);
		tabDetalhe2.setDisable(true);
		tabDetalhe3.setDisable(true);
		tabDetalhe4.setDisable(true);
		tabDetalhe5.setDisable(true);
		checkBoxGeraActionPaginas.setSelected(true);
		checkBoxGeraEntity.setSelected(true);
		checkBoxIncluir.setSelected(true);
		checkBoxClonar.setSelected(true);
		checkBoxAlterar.setSelected(true);
		checkBoxExcluir.setSelected(true);
		checkBoxFontesLogica.setSelected(true);
		checkBoxPaginasLogica.setSelected(true);
	}

	/**
	 * The only preset that enables all five detail tabs. Like CRUD, it leaves sigiloso and logical
	 * deletion unchanged.
	 */
	public void montaLogicaPadraoMestreDetalheSubdetalhe() {
		logicaPadrao = LogicType.MASTER_DETAIL;
		tabDetalhe.setDisable(false);
		tabDetalhe2.setDisable(false);
		tabDetalhe3.setDisable(false);
		tabDetalhe4.setDisable(false);
		tabDetalhe5.setDisable(false);
		checkBoxGeraActionPaginas.setSelected(true);
		checkBoxGeraEntity.setSelected(true);
		checkBoxIncluir.setSelected(true);
		checkBoxClonar.setSelected(true);
		checkBoxAlterar.setSelected(true);
		checkBoxExcluir.setSelected(true);
		checkBoxFontesLogica.setSelected(true);
		checkBoxPaginasLogica.setSelected(true);
	}

	@SuppressWarnings("unchecked")
	public void buttonImportarTabelaMestreAction(ActionEvent event) throws IOException {
		ImportaTabelaController.preencherAtributos(anchorpane, tableViewCamposMestre, textFieldNome, textFieldTabelaMestre,
				comboBoxTipoMestre, textFieldAtributoMestre, textFieldDescricaoMestre, textFieldTamanhoMestre, textFieldColunaTabelaMestre,
				textFieldLinhaMestre, textFieldColunaMestre, checkBoxObrigatorioMestre.isSelected(), checkBoxMostraColunaGridMestre.isSelected(), checkBoxListaPesquisaMestre.isSelected(), checkBoxAddViewMaster.isSelected());
	}

	/**
	 * Empties the master grid, puts row and column back to 1 and clears the package name. The
	 * table name is left as it is.
	 */
	public void buttonLimparGridMestreAction(ActionEvent event) {
		tableViewCamposMestre.getItems().clear();
		textFieldLinhaMestre.setText("1");
		textFieldColunaMestre.setText("1");
		textFieldNome.setText("");
	}

	@SuppressWarnings("unchecked")
	public void buttonImportarTabelaDetalheAction(ActionEvent event) throws IOException {
		ImportaTabelaController.preencherAtributos(anchorpane, tableViewCamposDetalhe, textFieldNomeDetalhe, textFieldTabelaDetalhe,
				comboBoxTipoDetalhe, textFieldAtributoDetalhe, textFieldDescricaoDetalhe, textFieldTamanhoDetalhe, textFieldColunaTabelaDetalhe,
				textFieldLinhaDetalhe, textFieldColunaDetalhe, checkBoxObrigatorioDetalhe.isSelected(), checkBoxMostraColunaGridDetalhe.isSelected(), checkBoxListaPesquisaDetalhe.isSelected(), checkBoxAddViewDetail1.isSelected());
	}

	/**
	 * Resets detail section 1 in the same way as the master clear.
	 */
	public void buttonLimparGridDetalheAction(ActionEvent event) {
		tableViewCamposDetalhe.getItems().clear();
		textFieldLinhaDetalhe.setText("1");
		textFieldColunaDetalhe.setText("1");
		textFieldNomeDetalhe.setText("");
	}

	@SuppressWarnings("unchecked")
	public void buttonImportarTabelaDetalhe2Action(ActionEvent event) throws IOException {
		ImportaTabelaController.preencherAtributos(anchorpane, tableViewCamposDetalhe2, textFieldNomeDetalhe2, textFieldTabelaDetalhe2,
				comboBoxTipoDetalhe2, textFieldAtributoDetalhe2, textFieldDescricaoDetalhe2, textFieldTamanhoDetalhe2, textFieldColunaTabelaDetalhe2,
				textFieldLinhaDetalhe2, textFieldColunaDetalhe2, checkBoxObrigatorioDetalhe2.isSelected(), checkBoxMostraColunaGridDetalhe2.isSelected(), checkBoxListaPesquisaDetalhe2.isSelected(), checkBoxAddViewDetail2.isSelected());
	}

	/**
	 * Resets detail section 2: empty grid, row and column 1, blank name.
	 */
	public void buttonLimparGridDetalhe2Action(ActionEvent event) {
		tableViewCamposDetalhe2.getItems().clear();
		textFieldLinhaDetalhe2.setText("1");
		textFieldColunaDetalhe2.setText("1");
		textFieldNomeDetalhe2.setText("");
	}

	@SuppressWarnings("unchecked")
	public void buttonImportarTabelaDetalhe3Action(ActionEvent event) throws IOException {
		ImportaTabelaController.preencherAtributos(anchorpane, tableViewCamposDetalhe3, textFieldNomeDetalhe3, textFieldTabelaDetalhe3,
				comboBoxTipoDetalhe3, textFieldAtributoDetalhe3, textFieldDescricaoDetalhe3, textFieldTamanhoDetalhe3, textFieldColunaTabelaDetalhe3,
				textFieldLinhaDetalhe3, textFieldColunaDetalhe3, checkBoxObrigatorioDetalhe3.isSelected(), checkBoxMostraColunaGridDetalhe3.isSelected(), checkBoxListaPesquisaDetalhe3.isSelected(), checkBoxAddViewDetail3.isSelected());
	}

	/**
	 * Resets detail section 3 the same way.
	 */
	public void buttonLimparGridDetalhe3Action(ActionEvent event) {
		tableViewCamposDetalhe3.getItems().clear();
		textFieldLinhaDetalhe3.setText("1");
		textFieldColunaDetalhe3.setText("1");
		textFieldNomeDetalhe3.setText("");
	}

	@SuppressWarnings("unchecked")
	public void buttonImportarTabelaDetalhe4Action(ActionEvent event) throws IOException {
		ImportaTabelaController.preencherAtributos(anchorpane, tableViewCamposDetalhe4, textFieldNomeDetalhe4, textFieldTabelaDetalhe4,
				comboBoxTipoDetalhe4, textFieldAtributoDetalhe4, textFieldDescricaoDetalhe4, textFieldTamanhoDetalhe4, textFieldColunaTabelaDetalhe4,
				textFieldLinhaDetalhe4, textFieldColunaDetalhe4, checkBoxObrigatorioDetalhe4.isSelected(), checkBoxMostraColunaGridDetalhe4.isSelected(), checkBoxListaPesquisaDetalhe4.isSelected(), checkBoxAddViewDetail4.isSelected());
	}

	/**
	 * Resets detail section 4 the same way.
	 */
	public void buttonLimparGridDetalhe4Action(ActionEvent event) {
		tableViewCamposDetalhe4.getItems().clear();
		textFieldLinhaDetalhe4.setText("1");
		textFieldColunaDetalhe4.setText("1");
		textFieldNomeDetalhe4.setText("");
	}

	@SuppressWarnings("unchecked")
	public void buttonImportarTabelaDetalhe5Action(ActionEvent event) throws IOException {
		ImportaTabelaController.preencherAtributos(anchorpane, tableViewCamposDetalhe5, textFieldNomeDetalhe5, textFieldTabelaDetalhe5,
				comboBoxTipoDetalhe5, textFieldAtributoDetalhe5, textFieldDescricaoDetalhe5, textFieldTamanhoDetalhe5, textFieldColunaTabelaDetalhe5,
				textFieldLinhaDetalhe5, textFieldColunaDetalhe5, checkBoxObrigatorioDetalhe5.isSelected(), checkBoxMostraColunaGridDetalhe5.isSelected(), checkBoxListaPesquisaDetalhe5.isSelected(), checkBoxAddViewDetail5.isSelected());
	}

	/**
	 * Resets detail section 5 the same way.
	 */
	public void buttonLimparGridDetalhe5Action(ActionEvent event) {
		tableViewCamposDetalhe5.getItems().clear();
		textFieldLinhaDetalhe5.setText("1");
		textFieldColunaDetalhe5.setText("1");
		textFieldNomeDetalhe5.setText("");
	}


	/**
	 * Used for all six sections with whichever fields are passed in. A null type clears the fields
	 * and leaves row and column unchanged.
	 */
	@SuppressWarnings("unchecked")
	private void atualizaCamposEdicaoCombo(ActionEvent event, TableView<CampoForm> tableView, TextField textFieldAtributo,
			TextField textFieldDescricao, TextField textFieldCampoTabela, TextField textFieldTamanho, TextField textFieldLinha, TextField textFieldColuna) {

		// The cast holds because the only callers are the combo onAction handlers, whose event
		// source is a FieldType combo.
		FieldType fieldType = ((ComboBox<FieldType>)event.getSource()).getValue();
		if (fieldType == null) {
			textFieldAtributo.setText("");
			textFieldDescricao.setText("");
			textFieldCampoTabela.setText("");
			textFieldTamanho.setText("");
		} else {
			// A chosen type overwrites attribute, description, table column and size with its
			// defaults. Setting the attribute also fires that field's listener.
			textFieldAtributo.setText(fieldType.getAttribute());
			textFieldDescricao.setText(fieldType.getDescription());
			textFieldCampoTabela.setText(fieldType.getNameColumnDatabase());
			textFieldTamanho.setText(fieldType.getWidthXhtml().toString());

			// Campo memo ocupa uma linha nova.
			if (FieldType.MEMO.equals(fieldType)) {
				// Example: if the grid's highest row is 3, the MEMO field goes to row 4, column 1.
				// With an empty grid it goes to row 1.
				textFieldLinha.setText((maiorLinhaTableView(tableView) + 1) + "");
				textFieldColuna.setText("1");
			}
		}
	}

	/**
	 * Highest row among the grid's CampoForm items, or 0 when the grid is empty, so the caller's
	 * +1 starts at row 1.
	 */
	private int maiorLinhaTableView(TableView<CampoForm> tableView) {
		return tableView.getItems().stream().max(Comparator.comparing(CampoForm::getLinha)).map(CampoForm::getLinha).orElse(0);
	}

	/**
	 * Shows the current pattern's description as the title. Called both during setup and each time
	 * the window is about to show.
	 */
	private void ajustaLabelTitulo() {
		labelTituloInicioDesenvolvimento.setText(logicaPadrao.getDescription());
	}
}
