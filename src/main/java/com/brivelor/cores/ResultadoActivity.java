/*
 * Shows the result of a two-round colour ordering test and lets the user save it as a one-page
 * PDF. onCreate reads two eight-digit strings from the launching intent into x (first round) and y
 * (second round). calcular turns pairs of y's digits into entries of the flat string array tabela
 * through line(), fills the result fields and builds the HTML kept in resTest and shown on screen.
 * The menu's save and share items open showDialog, which asks for a patient name (and, up to Q,
 * storage permission) before createPdf writes the file and calls setSalvo. After that the same
 * items open or share the stored file instead.
 */
package com.brivelor.cores;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class ResultadoActivity extends AppCompatActivity {

    Dialog dialogExport;
    Toolbar toolBar;
    /**
     * Flat table read only through line(); each group is 64 entries, and the highest index used is
     * group 7, row 0, column 2, which is 450.
     */
    String[] linhas;
    /**
     * esc1 and esc2 hold the two eight-digit choices; path keeps the last saved file name so that
     * abrePDF and sharePDF can find it.
     */
    String esc1, resTest, esc2, PRIMEIRA_SEQUENCIA, SEGUNDA_SEQUENCIA, path;
    /**
     * One digit per element: x from esc1, y from esc2, both in choice order.
     */
    int[] y, x;
    Intent intent;
    TextView text;
    Menu menu;
    /**
     * Kept as a field so the finally block in createPdf can close it after a write error.
     */
    FileOutputStream os;
    /**
     * Filled by calcular; rstr is only appended to, so it relies on calcular running once per
     * instance. paciente is set by the dialog just before createPdf.
     */
    String exst="", phys="", psyc="", inbr="", rstr="", dobj="", actp="", ambi="", work="", paciente="";
    int anxi, comp;
    /**
     * Once true, the save and share items act on the stored file instead of opening the dialog.
     */
    boolean salvo=false;


    //Código da solicitação de permissão para escrever.
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado);
        setTitle(getString(R.string.titulo_resultado));

        // Keys must match the ones used by the launching activity; a missing extra gives null and
        // the charAt calls below then fail.
        PRIMEIRA_SEQUENCIA = getString(R.string.package_name) + ".PRIMEIRA";
        SEGUNDA_SEQUENCIA = getString(R.string.package_name) + ".SEGUNDA";

        intent = getIntent();
        esc1 = intent.getStringExtra(PRIMEIRA_SEQUENCIA);
        esc2 = intent.getStringExtra(SEGUNDA_SEQUENCIA);

        x = new int[8];
        y = new int[8];

        // Each character must be a digit, or parseInt throws. For example, "30125467" gives x =
        // {3,0,1,2,5,4,6,7}; a string shorter than eight characters throws.
        for(int i=0;i<8;i++) x[i]= Integer.parseInt(Character.toString(esc1.charAt(i)));
        for(int i=0;i<8;i++) y[i]= Integer.parseInt(Character.toString(esc2.charAt(i)));

        //Ativar a Toolbar
        toolBar = findViewById(R.id.toolbarResultado);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Fim da Toolbar

        dialogExport = new Dialog(this);
        dialogExport.setCanceledOnTouchOutside(false);  //O usuário não poderá cancelar o AlertDialog quando tocado fora

        // Must be loaded before luscherTest, because line() reads it.
        linhas = getResources().getStringArray(R.array.tabela);

        //Resultado do teste.
        text = findViewById(R.id.textViewRes);
        // Computed once and reused by the PDF export, since calling calcular again would append
        // rstr a second time.
        resTest = luscherTest();
        text.setText(Html.fromHtml(resTest));

        //Carregamento dos anúncios.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

    }

    //Botão Up Navigation
    @Override
    public void onBackPressed() {
        // Back follows the same path as the toolbar Up arrow.
        super.onSupportNavigateUp();
    }

    //Criar o menu
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Stored so that setSalvo can change the items later; setSalvo needs this to have run
        // first.
        this.menu = menu;

        // From R on only the save item is shown; from KitKat to Q both save and share are shown;
        // below KitKat no items are inflated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            getMenuInflater().inflate(R.menu.exportar_pdf, menu);
            menu.findItem(R.id.action_save)
                    .setOnMenuItemClickListener(item -> {
                        if(!salvo) {
                            showDialog();
                        } else {
                            // On R and later a saved result makes the save item navigate up
                            // instead of opening the file.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                super.onSupportNavigateUp();
                            } else {
                                abrePDF();
                            }
                        }
                        // Returning false leaves the click unconsumed, so normal menu handling
                        // still runs.
                        return false;
                    });
            MenuItem itemMenu = menu.findItem(R.id.action_share);
            itemMenu.setEnabled(false);
            itemMenu.setVisible(false);
        } else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getMenuInflater().inflate(R.menu.exportar_pdf, menu);
            menu.findItem(R.id.action_save)
                    .setOnMenuItemClickListener(item -> {
                        if(!salvo) {
                            showDialog();
                        } else {
                            // This branch runs only up to Q, so a saved result always reaches
                            // abrePDF here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                super.onSupportNavigateUp();
                            } else {
                                abrePDF();
                            }
                        }
                        return false;
                    });
            // Sharing needs a saved file, so an unsaved result opens the name dialog first.
            menu.findItem(R.id.action_share)
                    .setOnMenuItemClickListener(item -> {
                        if(!salvo) {
                            showDialog();
                        } else {
                            sharePDF();
                        }
                        return false;
                    });

        }
        return true;
    }//Fim Menu

    /**
     * Only true changes anything; a null argument fails on unboxing, and menu must already be set.
     * On R and later the save icon ends as ic_menu_add and the share item is hidden.
     */
    public void setSalvo(Boolean salvo) {
        if (salvo) {
            this.salvo = true;
            MenuItem itemSave = menu.findItem(R.id.action_save);
            itemSave.setIcon(android.R.drawable.ic_menu_set_as);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                MenuItem itemShare = menu.findItem(R.id.action_share);
                itemSave.setIcon(android.R.drawable.ic_menu_add);
                itemShare.setEnabled(false);
                itemShare.setVisible(false);
            }
        }
    }

    /**
     * z1 is esc1 followed by its reverse, so it contains a pair "ab" when a and b are neighbours
     * in the first round in either order. For example, "01234567" gives "0123456776543210", which
     * contains both "45" and "54", and also "77" at the join. z is esc1 followed by esc2.
     */
    private String luscherTest(){

        //Constrói a sequência completa de cores e permutações
        String permutacoes;
        StringBuilder str1 = new StringBuilder();

        str1.append(esc1);
        permutacoes = str1.toString();
        permutacoes += str1.reverse();

        String todasPermutacoes;
        str1 = new StringBuilder();
        str1.append(esc1);
        str1.append(esc2);
        todasPermutacoes = str1.toString();
        //Fim da construção da sequência completa de cores e permutações

        return calcular(todasPermutacoes, permutacoes);
    }//Fim de luscher()


    /*
    Fórmula  base: [grupo * 64 + linha * 8 + coluna]
    Cada grupo da tabela possui 8 linhas de 8 colunas.
    */
    private String line(int grupo, int linha, int coluna) {
        // Example: line(5, 2, 3) reads index 5*64 + 2*8 + 3 = 339. Row and column must be 0 to 7
        // to stay inside the group.
        return linhas[grupo * 64 + linha * 8 + coluna];
    }

    private String calcular(String z, String z1) {

        // Each branch of the first block sets exactly one of flag1 and flag2, and each branch of
        // the second sets exactly one of flag3 and flag4, so exactly one of the four combination
        // blocks below runs.
        int flag1=0, flag2=0, flag3=0, flag4=0;  //Flags de controle

        //Início Primeira posição - Para acessar o array de cores
        if(z1.contains(y[0]+""+y[1])) {     //Verifica, da esquerda para a direita, em z1 se os conjuntos de 2 dígitos y são devidamente encontrados.
            dobj=line(5, y[0], y[1]);
            if(z1.contains(y[1]+""+y[2])) {
                exst=line(0, y[1], y[2]);
                // The flag1 paths add the y3,y4 entry to rstr now; flag2 paths leave that entry to
                // the combination blocks.
                rstr+=line(4, y[3], y[4])+"<br>";
                flag1 = 1;
            } else if (z1.contains(y[2]+""+y[3])){
                exst=line(0, y[2], y[3]);
                flag2 = 1;
            } else if (z1.contains(y[3]+""+y[4])){
                exst=line(0, y[2], y[2]);
                rstr+=line(4, y[3], y[4])+"<br>";
                flag1 =1;
            } else {
                exst=line(0, y[2], y[3]);
                flag2 = 1;
            }
        } else {
            if(z1.contains(y[1]+""+y[2])) {
                // When y0 and y1 were not neighbours, dobj uses the diagonal entry for y0 alone.
                dobj=line(5, y[0], y[0]);
                exst=line(0, y[1], y[2]);
                rstr+=line(4, y[3], y[4])+"<br>";
                flag1 = 1;
            } else {
                dobj=line(5, y[0], y[1]);
                exst=line(0, y[2], y[3]);
                flag2 = 1;
            }
        }

        //Início Segunda posição - Para acessar o array de cores
        if (z1.contains(y[6] + "" + y[7])) {
            phys=line(1, y[6], y[7]);
            psyc=line(2, y[6], y[7]);
            inbr=line(3, y[6], y[7]);
            flag3 = 1;
        } else if (z1.contains(y[5] + "" + y[6])){
            phys=line(1, y[7], y[7]);
            psyc=line(2, y[7], y[7]);
            inbr=line(3, y[7], y[7]);
            rstr+="<br>"+line(4, y[5], y[6])+"<br>";
            flag4 = 1;
        } else {
            phys=line(1, y[6], y[7]);
            psyc=line(2, y[6], y[7]);
            inbr=line(3, y[6], y[7]);
            flag3 = 1;
        }


        // The flags are 0 or 1, so bitwise & acts as a logical and.
        if((flag1&flag4)==1) {
            if(z1.contains(y[4] + "" + y[5])){
                rstr+=line(4, y[4], y[5])+"<br>";
            }
        }
        if((flag1&flag3)==1) {
            if(z1.contains(y[4] + "" + y[5])){
                rstr+=line(4, y[4], y[5])+"<br>";
            } else if(z1.contains(y[5] + "" + y[6])){
                rstr+=line(4, y[5], y[6])+"<br>";
            } else{
                rstr+=line(4, y[5], y[5])+"<br>";
            }
        }
        if((flag2&flag4)==1) {
            if(z1.contains(y[4] + "" + y[5])){
                rstr+=line(4, y[4], y[5])+"<br>";
            } else if(z1.contains(y[3] + "" + y[4])) {
                rstr+=line(4, y[3], y[4])+"<br>";
            } else{
                rstr+=line(4, y[4], y[4])+"<br>";
            }
        }

        if((flag2&flag3)==1) {
            if(z1.contains(y[4] + "" + y[5])){
                rstr+=line(4, y[4], y[5])+"<br>";
            } else if(z1.contains(y[3] + "" + y[4])) {
                rstr+=line(4, y[3], y[4])+"<br>";
                if (z1.contains(y[5] + "" + y[6])){
                    rstr+=line(4, y[5], y[6])+"<br>";
                } else {
                    rstr+=line(4, y[5], y[5])+"<br>";
                }
            } else if (z1.contains(y[5] + "" + y[6])){
                rstr+=line(4, y[4], y[4])+"<br>";
                rstr+=line(4, y[5], y[6])+"<br>";
            } else {
                rstr+=line(4, y[4], y[5])+"<br>";
            }
        }

        // Every flag combination appends at least one entry ending in "<br>", so rstr has at least
        // four characters and the substring cannot fail.
        if((rstr.substring(rstr.length() - 4).equals("<br>"))) {
            rstr = rstr.substring(0, rstr.length() - 4);
        }
        //Fim Segunda posição - Para acessar o array de cores.

        actp = line(6, y[0], y[7]);
        //Início da Terceira posição - Para acessar o array de cores.
        //ambi é calculado comparando as posições de x com as de y.
        ambi="";

        // i counts the ambivalences found so far, so that the last two checks add at most up to
        // two in total.
        int i=0;
        // sx1 holds the last two first-round digits and sx the first two. Example: x ends 6,7 and
        // y0 = 6, so y0's diagonal entry is added.
        String sx1 = ""+ x[6] + x[7];
        String sx = ""+ x[0] + x[1];
        String sx2 = ""+ x[1] + x[1];

        if(sx1.contains(""+y[0])) {
            ambi = line(6, y[0], y[0])+"\n";
            i++;
        }
        if(sx.contains(""+y[7])) {
            ambi += line(6, y[7], y[7])+"\n";
            i++;
        }

        //Limita o total a duas ambivalências.
        if(sx1.contains(""+y[1])&(i < 2)) {
            ambi += line(6, y[1], y[1])+"\n";
            i+=1;
        }

        if(sx2.contains(""+y[6])&(i < 2)) {
            ambi += line(6, y[6], y[6]);
        }
        // When no check matched, a fixed message replaces the empty text.
        if(ambi.equals("")) {
            ambi = getString(R.string.nenhuma_ambivalencia);
        }

        // Removes the trailing newline left by the earlier additions; the y6 entry adds none.
        if(ambi.endsWith("\n")) {
            ambi = ambi.substring(0, ambi.length() - 1);
        }
        //Fim da Terceira posição - Para acessar o array de cores.


        //Início da Quarta posição - Para acessar o array de cores.
        //Procura as combinações de 2, 3 e 4 no início da segunda sequência.
        work=getString(R.string.nenhum_trabalho);

        // Indexes 8 to 12 of z are the first five second-round digits. Example: esc2 "24301567"
        // gives "24301", which contains "243" and selects line(7, 0, 0); when several checks
        // match, the last one wins.
        String inicioSegunda = z.substring(8, 13);

        if (inicioSegunda.contains("234") | inicioSegunda.contains("243")) {
            work = line(7, 0, 0);
        }
        if (inicioSegunda.contains("324") | inicioSegunda.contains("342")) {
            work = line(7, 0, 1);
        }
        if (inicioSegunda.contains("423") | inicioSegunda.contains("432")) {
            work = line(7, 0, 2);
        }
        //Fim da Quarta posição - Para acessar o array de cores.


        //Calcula o grau de influência Anxiety based
        anxi=0;
        // Adds 1, 2 or 3 when y5, y6 or y7 is one of 1 to 4, so anxi ranges from 0 to 6. Example:
        // y5=2, y6=0, y7=1 gives 1 + 3 = 4.
        String anx="1234";
        if (anx.contains(y[5]+"")) anxi++;
        if (anx.contains(y[6]+"")) anxi+=2;
        if (anx.contains(y[7]+"")) anxi+=3;

        //Calcula o grau de influência Compulsions based
        comp=0;
        // Same weighting in reverse order: y2, y1 and y0 add 1, 2 and 3 when they are 0, 6 or 7,
        // so comp is 0 to 6.
        String cmp="067";
        if (cmp.contains(y[2]+"")) comp++;
        if (cmp.contains(y[1]+"")) comp+=2;
        if (cmp.contains(y[0]+"")) comp+=3;

        //Monta o resultado em HTML.
        return  "<p><b>"+getString(R.string.exst)+"</b><br> "+ exst +"</p>"+
                "<p><b>"+getString(R.string.stress)+"<br>&nbsp;"+getString(R.string.phys)+"</b><br> "+phys+
                "<br><b>&nbsp;"+getString(R.string.psyc)+"</b><br> "+psyc+
                "<br><b>&nbsp;"+getString(R.string.inbr)+"</b><br> "+inbr+
                "<br>"+
                "<p><b>"+getString(R.string.rstr)+"</b> "+rstr+"</p>"+
                "<p><b>"+getString(R.string.dobj)+"</b><br> "+ dobj+"</p>"+
                "<p><b>"+getString(R.string.actp)+"</b><br> "+ actp+"</p>"+
                "<p><b>"+getString(R.string.ambi)+"</b><br> "+ ambi+"</p>"+
                "<p><b>"+getString(R.string.work)+"</b><br> "+ work+"</p>"+
                "<p><b>"+getString(R.string.anxi)+"</b> "+ anxi+"</p>"+
                "<p><b>"+getString(R.string.comp)+"</b> "+ comp+"</p>";
    }//Fim de calcular()...

    /**
     * Lays out the title, the patient, the time and resultado on a single 595x842 page with no
     * page breaks, then writes it under a LuscherTest folder.
     */
    private void createPdf(String resultado){
        //Criar o objeto PDF.
        //Formato de uma página A4: 21cm x 29.7 cm ou 8.27"x11.7" ou 595px x 842px.
        PdfDocument document = new PdfDocument();

        //// Cria uma descrição para a página.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

        // começa uma nova página
        PdfDocument.Page page = document.startPage(pageInfo);

        //TextPaint
        TextPaint tPaint= new TextPaint();
        tPaint.setColor(Color.BLACK);
        tPaint.setTextSize(10);

        Date dataHoraAtual = new Date();
        // The same short date-time string goes into both the header and the file name.
        String dataHora = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()
        ).format(dataHoraAtual);
        String text = "<h1><b>"+getString(R.string.rep_titulo)+"</b></h1>" +
                "<br><p><h3>"+getString(R.string.rep_paciente)+ paciente +"<br>"+
                getString(R.string.rep_hora)+dataHora+"</h3></p>" +
                "<br>" + resultado +
                "<br><br><p><i>"+getString(R.string.rep_rodape)+"</i></p>";

        // The width is the page width minus 100: the 50-point shift below plus a matching right
        // margin. The line spacing multiplier is 1, with no extra space.
        StaticLayout staticLayout=new StaticLayout(Html.fromHtml(text),tPaint, page.getCanvas().getWidth()-100, Layout.Alignment.ALIGN_NORMAL, 1,0, false);


        //Draw canvas
        Canvas canvas = page.getCanvas();

        //Apply Screen
        canvas.translate(50,50);
        staticLayout.draw(canvas);

        //Fim do TextPaint

        // termina a página
        document.finishPage(page);

        try {
            String pdfPath;
            //Save the PDF
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On R and later the folder is under the public Documents directory; on older
                // versions it is at the root of external storage, which is where abrePDF and
                // sharePDF look.
                pdfPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +"/LuscherTest/";
            } else {
                pdfPath = Environment.getExternalStorageDirectory().getPath() + "/LuscherTest/";

            }

            File savePath= new File(pdfPath);

            if (!savePath.exists()) {
                // mkdir creates only the last folder, and its result is not checked; a failure
                // shows up as an IOException when the stream opens.
                savePath.mkdir();
            }

            //Gera o nome do arquivo PDF de acordo com o paciente.
            path = geraNomePDF(paciente, dataHora);

            File file = new File(savePath, path);
            if (!file.exists()) {
                file.createNewFile();
            }

            os = new FileOutputStream(file);
            document.writeTo(os);

            // Reached only after a successful write, so on an IOException the menu stays in save
            // mode.
            setSalvo(true);

            Toast.makeText(getApplicationContext(), getString(R.string.file_success) +
                    "\n\n"  + savePath + "/" + path, Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.file_error) + e, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            // close the document
            document.close();

            try {
                // The stream is closed here whether or not the write succeeded; errors while
                // closing are ignored.
                if (os != null)  os.close();
            } catch (IOException e) {
                // falha ao fechar o arquivo é ignorada
            }
        }
    }//Fim de createPdf()

    //Method para gerar nomes de arquivos válidos e otimizados contendo o nome do paciente e a data e hora.
    public String geraNomePDF(String nomePaciente, String nomeData) {
        //Define o nome do arquivo, otimizando para letras minúsculas.
        String nome;

        //1) Conversão do nome do paciente em letras minúsculas e sem espaços nas pontas.
        //2) Pega toda a expressão que não seja letras, números, pontos ou traços e troca por _.
        nomePaciente = nomePaciente.toLowerCase().trim().replaceAll("[^\\w.-]", "_");

        //Troca os caracteres inválidos da data e hora por _
        nomeData = nomeData.toLowerCase().trim().replaceAll("[^\\w.-]", "_");

        // Example result: "teste_s_o_-_14_07.pdf".
        nome = nomePaciente+"_-_"+nomeData+".pdf";

        return nome;
    }


    //Popup Dialog Box
    public void showDialog(){
        // Setting the layout again on each call gives a fresh EditText and new listeners on the
        // reused dialog.
        dialogExport.setContentView(R.layout.exportar);

        final EditText nomePaciente = dialogExport.findViewById(R.id.editNome);

        //Btn Exportar
        Button btnExportar = dialogExport.findViewById(R.id.btnExportar);
        btnExportar.setOnClickListener(v -> {
            // Above Q no storage permission is checked; up to Q the name is accepted only once
            // WRITE_EXTERNAL_STORAGE is granted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                // A blank or whitespace-only name shows an error and keeps the dialog open.
                if (TextUtils.isEmpty(nomePaciente.getText().toString().trim())) {
                    nomePaciente.setError(getString(R.string.nome_vazio));
                } else {
                    // The text is stored untrimmed; only the file name is trimmed, in geraNomePDF.
                    this.paciente = nomePaciente.getText().toString();

                    createPdf(this.resTest);

                    dialogExport.dismiss();
                }
            } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                if (TextUtils.isEmpty(nomePaciente.getText().toString().trim())) {
                    nomePaciente.setError(getString(R.string.nome_vazio));
                } else {
                    this.paciente = nomePaciente.getText().toString();

                    createPdf(this.resTest);

                    dialogExport.dismiss();
                }
            } else {
                // Permission is missing and must be requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After this request the user must press Exportar again, because a grant does
                    // not start the export.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        //Btn Cancelar
        Button btnCancelar = dialogExport.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> dialogExport.dismiss());

        dialogExport.show();
    }//Fim Btn Exportar

    /**
     * Reached from the menu only up to Q, where createPdf saves at the root of external storage.
     * It needs path set by a previous save.
     */
    public void abrePDF(){
        File pdfFile = new File(Environment.getExternalStorageDirectory().toString() + "/LuscherTest/" + path);

        Intent target;
        target = new Intent(Intent.ACTION_VIEW);

        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared for the app; getUriForFile throws if
        // the file lies outside that provider's configured paths.
        target.setDataAndType(FileProvider.getUriForFile(this, getString(R.string.package_name)+".fileprovider", pdfFile), "application/pdf");

        try {
            startActivity(target);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_pdf_app),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offered only from KitKat to Q and only after a save. It sends the same content URI both as
     * data and as EXTRA_STREAM.
     */
    public void sharePDF(){
        File pdfFile = new File(Environment.getExternalStorageDirectory().toString() + "/LuscherTest/" + path);

        Intent emailIntent= new Intent(Intent.ACTION_SEND);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.setDataAndType(FileProvider.getUriForFile(this, getString(R.string.package_name)+".fileprovider", pdfFile),"application/pdf");
        emailIntent.putExtra(Intent.EXTRA_STREAM, emailIntent.getData());
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));

        // The chooser lets the user pick the receiving app each time.
        startActivity(Intent.createChooser(emailIntent,getString(R.string.share_title)));
    }

    //Trata a resposta do usuário à solicitação de permissão para gravar em armazenamento externo.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only this activity's own request code is handled; a grant needs no action, so only a
        // denial or a cancelled request shows a message.
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Se a solicitação foi cancelada, o result array estará vazio.
            if (!(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Permissão negada: avisa o usuário.
                Toast.makeText(this, getString(R.string.perm_write), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
