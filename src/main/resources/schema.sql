-- Schema del data bank (PostgreSQL). Le colonne hanno i nomi dei campi
-- pubblici delle classi record di it.csi.aria.dbmanager.engine.
-- Le tabelle mensili dei dati aria_MM_YYYY hanno la struttura di tmp_misura:
--   create table aria_12_2026 (like tmp_misura including all);

create table rete_monitoraggio (
  id_rete_monit varchar primary key,
  denominazione varchar,
  fl_privata integer,
  data_agg timestamp,
  autore_agg varchar
);

create table unita_misura (
  id_unita_misura varchar primary key,
  descrizione varchar,
  data_agg timestamp,
  autore_agg varchar,
  simbolo varchar,
  simbolo_html varchar,
  id_unita_misura_apat integer
);

create table tp_parametro (
  id_tp_parametro varchar primary key,
  des_tp_parametro varchar
);

create table tp_stazione (
  id_tp_stazione integer primary key,
  des_tp_stazione varchar
);

create table tipo_zona (
  id_tipo_zona varchar primary key,
  desc_tipo_zona varchar
);

create table caratt_zona (
  id_caratt_zona integer primary key,
  des_caratt_zona varchar,
  des_caratt_zona_dem varchar
);

create table parametro (
  id_parametro varchar primary key,
  denominazione varchar,
  id_unita_misura varchar,
  tipologia varchar,
  des_parametro varchar,
  flag_virtuale char(1),
  flag_tempo_reale char(1),
  flag_antar2 char(1)
);

create table parametro_traduzione (
  id_parametro varchar,
  locale varchar,
  denominazione varchar,
  des_parametro varchar,
  primary key (id_parametro, locale)
);

create table unita_misura_traduzione (
  id_unita_misura varchar,
  locale varchar,
  descrizione varchar,
  primary key (id_unita_misura, locale)
);

create table stazione (
  codice_istat_comune varchar,
  progr_punto_com integer,
  codice_stazione varchar,
  denominazione varchar,
  indirizzo_localita varchar,
  utm_x integer,
  utm_y integer,
  quota_stazione double precision,
  data_validita date,
  tipologia varchar,
  id_rete_monit varchar,
  cod_interno_rete varchar,
  fl_prop_nazionale boolean,
  id_stazione integer,
  des_stazione varchar,
  id_tp_zona varchar,
  id_tp_stazione integer,
  id_caratt_zona integer,
  zona_ue varchar,
  idgeo_new integer,
  codice_eoi varchar,
  idtab_allertamento_2 varchar,
  latitudine varchar,
  longitudine varchar,
  latitudine_n varchar,
  longitudine_e varchar,
  quota_sito double precision,
  primary key (codice_istat_comune, progr_punto_com)
);

create table sensore (
  codice_istat_comune varchar,
  progr_punto_com integer,
  id_parametro varchar,
  codice_sensore integer,
  tempo_registrazione integer,
  tempo_campionamento integer,
  altezza_sensore double precision,
  num_decimale_mce integer,
  data_inizio_validita date,
  marca_strumento varchar,
  campo_funzionamento varchar,
  precisione varchar,
  sensibilita varchar,
  component_number integer,
  flg_ministero boolean,
  primary key (codice_istat_comune, progr_punto_com, id_parametro)
);

-- Una riga per istanza storica; data_fine nulla finche' l'istanza e' valida
create table stazione_storico (like stazione);
alter table stazione_storico
  add column data_inizio timestamp not null,
  add column data_fine timestamp,
  add primary key (codice_istat_comune, progr_punto_com, data_inizio);

create table sensore_storico (like sensore);
alter table sensore_storico
  add column data_inizio timestamp not null,
  add column data_fine timestamp,
  add primary key (codice_istat_comune, progr_punto_com, id_parametro, data_inizio);

create table regione (
  codice_istat_reg varchar primary key,
  denominazione varchar,
  superficie integer,
  data_agg date
);

create table provincia (
  codice_istat_prov varchar primary key,
  codice_istat_reg varchar,
  denominazione varchar,
  sigla_auto varchar,
  codice_istat_1981 varchar,
  data_agg date
);

create table comune (
  codice_istat_comune varchar primary key,
  codice_istat_prov varchar,
  denominazione varchar,
  codice_istat_81 varchar,
  codice_istat_92 varchar,
  cap integer,
  superficie integer,
  equiv_industr integer,
  equiv_zootec integer,
  ussl varchar,
  id_comunita_montana varchar,
  data_agg date,
  zona_ue varchar
);

create table tmp_misura (
  id_rete_monit varchar,
  codice_istat_comune varchar,
  progr_punto_com integer,
  id_parametro varchar,
  data date,
  ora varchar(5),
  id_aggregazione integer,
  valore_originale double precision,
  valore_validato double precision,
  tipologia_validaz varchar(3),
  flag_validaz_autom varchar(1),
  flag_gestore_sistema varchar(1),
  flag_regione varchar(1),
  data_agg timestamp,
  primary key (id_rete_monit, codice_istat_comune, progr_punto_com, id_parametro, data, ora)
);
