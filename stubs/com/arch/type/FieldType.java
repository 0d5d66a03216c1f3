/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: only what this program
 * calls. The kinds of field a generated form can hold, with the defaults the generator starts
 * from.
 */
package com.arch.type;

public enum FieldType {

    ENTIDADE("entidade", "Entidade", "id_", 300, 0),
    CODIGO("codigo", "Código", "cd_", 100, 20),
    NOME("nome", "Nome", "nm_", 400, 100),
    NOME_CURTO("nome", "Nome Curto", "nm_", 200, 50),
    DESCRICAO("descricao", "Descrição", "ds_", 400, 255),
    DESCRICAO_CURTO("descricao", "Descrição Curta", "ds_", 200, 60),
    MEMO("observacao", "Memo", "ds_observacao", 1000, 4000),
    EMAIL("email", "E-mail", "ds_email", 300, 100),
    SENHA("senha", "Senha", "ds_senha", 200, 100),
    CPFCNPJ("cpfCnpj", "CPF/CNPJ", "nr_cpfcnpj", 150, 14),
    CNPJ("cnpj", "CNPJ", "nr_cnpj", 150, 14),
    CNPJ_BASE("cnpjBase", "CNPJ Base", "nr_cnpjbase", 100, 8),
    CPF("cpf", "CPF", "nr_cpf", 150, 11),
    RG("rg", "RG", "nr_rg", 120, 20),
    TELEFONE("telefone", "Telefone", "nr_telefone", 130, 10),
    CELULAR("celular", "Celular", "nr_celular", 130, 11),
    CEP("cep", "CEP", "nr_cep", 100, 8),
    IM("inscricaoMunicipal", "Inscrição Municipal", "nr_im", 150, 20),
    NUMERO("numero", "Número", "nr_", 100, 0),
    QUANTIDADE("quantidade", "Quantidade", "qt_", 100, 0),
    SEQUENCIAL("sequencial", "Sequencial", "sq_", 100, 0),
    TAXA("taxa", "Taxa", "tx_", 100, 0),
    VALOR("valor", "Valor", "vl_", 120, 0),
    PERCENTUAL("percentual", "Percentual", "pc_", 100, 0),
    M2("area", "Área m²", "m2_", 120, 0),
    COMPETENCIA("competencia", "Competência", "cp_", 100, 0),
    DATA("data", "Data", "dt_", 120, 0),
    HORA("hora", "Hora", "hr_", 100, 0),
    DATA_HORA("dataHora", "Data/Hora", "dh_", 160, 0),
    BOOLEAN("ativo", "Sim/Não", "fl_", 80, 0),
    BINARIO("arquivo", "Binário", "bl_", 300, 0),
    SITUACAO("situacao", "Situação", "st_", 150, 0, true);

    private final String attribute;
    private final String description;
    private final String nameColumnDatabase;
    private final Integer widthXhtml;
    private final int sizeColumnDatabase;
    private final boolean enumerado;

    FieldType(String attribute, String description, String nameColumnDatabase, Integer widthXhtml, int sizeColumnDatabase) {
        this(attribute, description, nameColumnDatabase, widthXhtml, sizeColumnDatabase, false);
    }

    FieldType(String attribute, String description, String nameColumnDatabase, Integer widthXhtml, int sizeColumnDatabase, boolean enumerado) {
        this.attribute = attribute;
        this.description = description;
        this.nameColumnDatabase = nameColumnDatabase;
        this.widthXhtml = widthXhtml;
        this.sizeColumnDatabase = sizeColumnDatabase;
        this.enumerado = enumerado;
    }

    public static FieldType getDescription(String description) {
        for (FieldType fieldType : values()) {
            if (fieldType.description.equals(description)) {
                return fieldType;
            }
        }
        return null;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getDescription() {
        return description;
    }

    public String getNameColumnDatabase() {
        return nameColumnDatabase;
    }

    public Integer getWidthXhtml() {
        return widthXhtml;
    }

    public int getSizeColumnDatabase() {
        return sizeColumnDatabase;
    }

    public boolean isEnum() {
        return enumerado;
    }
}
