package com.brivelor.cores;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main menu screen. The menu has four entries when saved tests exist in external storage and three
 * otherwise, and the click handler maps positions by that same flag.
 */
public class MainActivity extends AppCompatActivity {
    boolean isPressed;
    Toolbar toolBar;
    Boolean savedFilesFound;
    ListView listView;
    String[] menuInicio;
    Dialog salvosDialog;
    Dialog removeConfirma;
    //variável de permissão de acesso a memória interna
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //chama configuração da tolbar principal
        toolBar = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolBar);

        //checa se tem arquivos no disco interno na aplicação
        //para permitir a escolha LER do ARQUIVO
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Sets which menu variant configListView builds. Below KitKat the saved-tests entry is
            // never offered.
            savedFilesFound = checkFiles();
        } else {
            savedFilesFound = false;
        }

        //inicializa a view para a lista principal do menu
        listView = findViewById(R.id.listView);
        // Must run after savedFilesFound is set, because the item list and the position mapping
        // both depend on it.
        configListView();

        //inicializa dialog para ver arquivos salvos e para remoção de arquivo
        salvosDialog = new Dialog(this);
        removeConfirma = new Dialog(this);

        // Both dialogs are built once and reused. lerDisco and removeArquivo only swap their
        // adapters and listeners before each show.
        salvosDialog.setContentView(R.layout.testes_salvos);
        removeConfirma.setContentView(R.layout.dialog_excluir);
        // The delete confirmation closes only through its own buttons, so the checkbox reset in
        // the cancel listener always runs.
        removeConfirma.setCanceledOnTouchOutside(false);

        //Adicionando  Propaganda
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }

    //fecha aplicativo após o usuário clicar duas vezes por segurança
    //un timehout de 2 segundos
    public void setTimeoutToClose(final int mill) {
        // Clears isPressed after mill milliseconds on a background thread. A second back press
        // inside that window closes the app.
        new Thread() {
            public void run() {
                try {
                    sleep(mill);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MainActivity.this.isPressed = false;
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Second press within the timeout: finish and end the process. Otherwise arm the flag and
        // warn the user.
        if (isPressed) {
            finish();
            System.exit(0);
            super.onBackPressed();
        }else {
            isPressed = true;
            Toast.makeText(this, getString(R.string.confirma_sair), Toast.LENGTH_SHORT).show();
            // This 2000 ms is the window the exit toast refers to.
            setTimeoutToClose(2000);
        }
    }

    //metodo que constroi a lista do menu principal
    public void configListView() {

        //verifica se tem arquivos na memoria interna do aplicativo
        if (savedFilesFound) {
            menuInicio = new String[]{getString(R.string.btnovo_teste),
                    getString(R.string.btsalvos),
                    getString(R.string.btsobre),
                    getString(R.string.btsair)};

        } else {
            menuInicio = new String[]{getString(R.string.btnovo_teste),
                    getString(R.string.btsobre),
                    getString(R.string.btsair)};
        }

        // SimpleAdapter needs one map per row. "menuKey" must match the key passed in the from
        // array below.
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

        for (String item : menuInicio) {
            Map<String, Object> mListData = new HashMap<String, Object>();
            mListData.put("menuKey", item);
            mList.add(mListData);
        }

        SimpleAdapter listAdapter = new SimpleAdapter(this, mList,
                R.layout.menu1,
                new String[]{"menuKey"},
                new int[]{android.R.id.text1});

        listView.setAdapter(listAdapter);

        //define as ações do menu principal de acordo com o item selecionado
        listView.setOnItemClickListener((parent, view, pos, id) -> {
            //inicia o teste
            if (pos == 0) {
                iniciarTeste();
            }
            //lê arquivo PDF em memorua interna se disponivel
            if (pos == (savedFilesFound ? 1 : 4)) {
                lerDisco();
            }
            //ativity sobre
            if (pos == (savedFilesFound ? 2 : 1)) {
                sobre();
            }
            //finaliza o app
            if (pos == (savedFilesFound ? 3 : 2)) {
                // Calls the superclass directly, skipping the double-press confirmation in this
                // class's onBackPressed.
                super.onBackPressed();
            }
        });
    }

    //inicializa a activity de sobre
    public void sobre() {
        //veja o aqruivo Sobreactivity
        Intent intent = new Intent(this, SobreActivity.class);
        startActivity(intent);
    }

    //inicia o Teste, muda para a activity TesteActivity
    public void iniciarTeste() {
        Intent intent = new Intent(this, TesteActivity.class);
        startActivity(intent);
    }

    //checa se a pasta de testes salvos existe na memoria externa e tem arquivos
    public boolean checkFiles() {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //se não tiver, solicita a permissão
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                    return false;
                }

                File arquivo = new File(Environment.getExternalStorageDirectory().toString()
                        + "/LuscherTest");
                if (arquivo.isDirectory() && arquivo.list().length > 0) {
                    return true;
                }
            } else {
                //pergunta pela permissão se o usuário ainda não a recusou
                if (pedirPermissao() & android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    dialogPermissao();
                }
            }
        }
        return false;
    }

    //dialog para dar explicação sobre o uso da permissão de acesso ao disco na memoria
    public void dialogPermissao() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.perm_ler_salvos_t));
        dialog.setMessage(getString(R.string.perm_ler_salvos_d));
        dialog.setPositiveButton(getString(R.string.perm_ler_salvos_p),
                (dialog1, which) -> requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE));
        dialog.setPositiveButtonIcon(getResources()
                .getDrawable(android.R.drawable.ic_menu_set_as));
        dialog.setNegativeButton(getString(R.string.perm_ler_salvos_n),
                (dialog1, which) -> {
                    //salva no disco que o usuário negou a permissão
                    SharedPreferences sharedPref = MainActivity.this.getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt(getString(R.string.saved_key), 1);
                    editor.apply();
                });
        dialog.setNegativeButtonIcon(getResources()
                .getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        // Non-cancelable, so the user must pick one of the two buttons and the decline choice is
        // always recorded or the request made.
        dialog.setCancelable(false);
        dialog.create().show();
    }

    public boolean pedirPermissao() {
        //lê do disco se o usuário já negou a permissão
        SharedPreferences sharedPref = MainActivity.this.getPreferences(Context.MODE_PRIVATE);
        int defaultValue = getResources().getInteger(R.integer.saved_default_key);
        int savedPermission = sharedPref.getInt(getString(R.string.saved_key), defaultValue);
        // True while the stored value is zero or negative, meaning not yet declined. The stored
        // decline value is 1.
        return savedPermission <= 0;
    }

    /**
     * Fills the saved-tests dialog with the files in LuscherTest, newest first, and shows it.
     * Tapping a file opens it as a PDF. A long press asks to delete it.
     */
    public void lerDisco() {
        //sem arquivos salvos não há o que mostrar
        if (!savedFilesFound) {
            return;
        }

        String path = Environment.getExternalStorageDirectory().toString() + "/LuscherTest";
        File diretorio = new File(path);
        // The list length check returns early for an empty folder, so arquivos[0] below exists.
        if (diretorio.exists() && diretorio.isDirectory() && diretorio.list().length > 0) {
            final File[] arquivos = diretorio.listFiles();
            if (arquivos[0].exists()) {
                //ordena os arquivos do mais recente para o mais antigo
                Arrays.sort(arquivos, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }
                });

                //cria novo LIstView do DIalog de arquivos salvos
                ListView lista = salvosDialog.findViewById(R.id.listView);
                List<Map<String, Object>> mLLista = new ArrayList<Map<String, Object>>();
                // Rows are built from the already sorted array, so a row position indexes arquivos
                // directly in the listeners.
                for (File item : arquivos) {
                    Map<String, Object> mListData = new HashMap<String, Object>();
                    // The leading space is part of the display text only; the file path comes from
                    // arquivos.
                    mListData.put("fileKey", " " + item.getName());
                    mLLista.add(mListData);
                }
                SimpleAdapter listAdapter = new SimpleAdapter(this, mLLista,
                        R.layout.menu_salvos,
                        new String[]{"fileKey"},
                        new int[]{android.R.id.text1});
                lista.setAdapter(listAdapter);

                //define qual ação sera executada quando abrir um arquivo clicando no nome
                lista.setOnItemClickListener((parent, view, pos, id) -> {
                    Toast.makeText(MainActivity.this, arquivos[pos].getPath(), Toast.LENGTH_SHORT).show();
                    abrePDF(arquivos[pos].getPath());
                });

                //define qual a ação sera executada quando houver um click longo no nome no arquivo para remoção
                lista.setOnItemLongClickListener((parent, view, position, id) -> {
                    lista.setClickable(false);
                    removeArquivo(arquivos[position].getPath());
                    return true;
                });
                TextView txtclose = salvosDialog.findViewById(R.id.xSair);
                txtclose.setOnClickListener(v -> salvosDialog.dismiss());
                //ajustando as dimensões do DIalog de arquivos já salvos
                LinearLayout linearLayout = salvosDialog.findViewById(R.id.layoutSalvos);
                // The dialog takes at least 90% of the display in each direction. For example, a
                // 1080 px wide screen gives a minimum of 972 px.
                linearLayout.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9));
                linearLayout.setMinimumHeight((int) (getWindowManager().getDefaultDisplay().getHeight() * 0.9));

                salvosDialog.show();
            }
        }
    }

    //Começa a abrir o arquivo
    public void abrePDF(String path) {
        //realiza a abertura do arquivo
        File file = new File(path);
        // The file is shared through a FileProvider content URI with a read grant, so the viewer
        // app can open a path private to this app's storage access.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //libera a permissão de uso do arquivo para o próximo App usar o arquivo
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //abre o arquivo pdf e mostra qual app abrir;
        intent.setDataAndType(FileProvider.getUriForFile(
                MainActivity.this,
                getString(R.string.package_name) + ".fileprovider",
                file), "application/pdf");

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_pdf_app), Toast.LENGTH_LONG).show();
        }
    }

    //remove o arquivo caso a caixa de diálogo de confirmação necessária
    public void removeArquivo(String name) {
        //view do título
        TextView titulo = removeConfirma.findViewById(R.id.tituloRemocao);
        String[] nome = name.split("/");
        String ename = getString(R.string.rem_title) + " " + nome[nome.length - 1] + "  ?";
        titulo.setText(ename);

        //view dos botões
        Button confirma = removeConfirma.findViewById(R.id.btConfirma);
        Button cancelar = removeConfirma.findViewById(R.id.btCancelar);
        CheckBox checkBox = removeConfirma.findViewById(R.id.checkBox);
        checkBox.setError("");
        // Deletion requires the checkbox. On confirm, both dialogs close. Saved-file state is
        // recomputed, and the main menu is rebuilt only when no saved files remain. The list
        // reopens if files are still present.
        confirma.setOnClickListener(v -> {
            //só remove com o check marcado
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                salvosDialog.dismiss();
                removeConfirma.dismiss();
                File arquivo = new File(name);
                if (arquivo.delete()) {
                    savedFilesFound = checkFiles();
                    if (!savedFilesFound) {
                        configListView();
                    }
                    Toast.makeText(MainActivity.this,
                            MainActivity.this.getString(R.string.rem_sucesso),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this,
                            getText(R.string.rem_erro),
                            Toast.LENGTH_SHORT).show();
                }
                savedFilesFound = checkFiles();
                if (savedFilesFound) lerDisco();
            }
        });
        //o botão de confirmar só fica clicável com o check marcado
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!b) {
                confirma.setClickable(false);
            }

            if (b) {
                confirma.setClickable(true);
            }
        });
        //cancela a remoção
        cancelar.setOnClickListener(v -> removeConfirma.cancel());
        //ao cancelar o dialog de confirmação deixa o check como no inicio
        removeConfirma.setOnCancelListener(dialogInterface -> checkBox.setChecked(false));
        removeConfirma.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                //se a lista do array com os resultados para permissão tiver um tamanho valido
                // e o resultado pro primeiro item está valido
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    savedFilesFound = checkFiles();
                    //atualiza menu por causa da possibilidade de existir um lista de exebição de arquivos
                    configListView();
                }
            }
        }
    }
}
