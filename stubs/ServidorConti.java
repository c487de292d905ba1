// ServidorConti: SERVIDOR SUSTITUTO (stand-in) del servidor del juego, que este proyecto no tiene.
// No es el servidor original: está escrito sólo a partir del protocolo que habla el cliente
// (lo que lee y escribe HiloConti), para poder probar el cliente.
// Uso, desde la raíz del proyecto:  java stubs/ServidorConti.java [puertoHttp] [ip] [ficheroCuentas]
//   (por defecto 8176 127.0.0.1 stubs/cuentas.txt). El juego escucha en ip:23176; el HTTP, en
//   127.0.0.1:puertoHttp, hace de proxy del cliente (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=
//   puertoHttp): sirve la página de arranque .../cool/claves/clave62 con la ip; lo demás, 404.
// Cuentas: una por línea, "nombre;md5 de la clave;e-mail;localidad;avatar" (avatar /XX.png o -).
// Política propia: 2 barajas + 4 comodines, mano j (0..6) de 7+j cartas; puntos de la mano = cartas
// que quedan (2..10 su valor, J Q K 10, as 15, comodín 25), quien cierra -10; gana el menor total.
// No comprueba las bajadas (las validan los demás jugadores). Nadie es premium (PASSWDOK2<avatar> 0).
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

public class ServidorConti{

  static final String SEG="C0N71", VER="6.1", URL="http://www.juego-cartas.example/cool/claves/clave62";
  static final String[] MANOS={"TT", "TE", "EE", "TTT", "TET", "ETE", "EEE"};
  static String ip="127.0.0.1", fich="stubs/cuentas.txt";
  static final Object L=new Object(); //Un único cerrojo para todo el estado
  static final Map<String,Cuenta> cuentas=new LinkedHashMap<>();
  static final List<Con> cons=new ArrayList<>();
  static final List<Pda> pdas=new ArrayList<>();
  static final List<Reg> regs=new ArrayList<>(); //Partidas acabadas o abandonadas
  static final ScheduledExecutorService T=Executors.newSingleThreadScheduledExecutor();
  static int sigId=1;

  public static void main(String[] a)throws Exception{
    int http=a.length>0?Integer.parseInt(a[0]):8176;
    if(a.length>1) ip=a[1];
    if(a.length>2) fich=a[2];
    for(String l:java.nio.file.Files.readAllLines(new File(fich).toPath())){
      String[] c=l.split(";",-1);
      if(!l.startsWith("#")&&c.length==5) cuentas.put(c[0],new Cuenta(c[0],c[1],c[2],c[3],c[4]));
      }
    ServerSocket h=new ServerSocket(http,50,InetAddress.getByName("127.0.0.1"));
    ServerSocket s=new ServerSocket();
    s.setReuseAddress(true);
    s.bind(new InetSocketAddress(InetAddress.getByName(ip),23176));
    new Thread(()->{while(true)try{web(h.accept());}catch(Exception e){}}).start();
    //ECOECO a quien lleve 60 s sin recibir nada
    T.scheduleAtFixedRate(()->{synchronized(L){
      for(Con c:cons) if(System.currentTimeMillis()-c.tEnv>60000) c.env("ECOECO");
      }},15,15,TimeUnit.SECONDS);
    System.out.println("ServidorConti (sustituto): juego "+ip+":23176, HTTP 127.0.0.1:"+http+", "+cuentas.size()+" cuentas de "+fich);
    while(true){
      Con c=new Con(s.accept());
      synchronized(L){cons.add(c);}
      new Thread(c::leer).start();
      }
    }

// HTTP: página de arranque

  static void web(Socket k){
    new Thread(()->{try(k){
      k.setSoTimeout(5000);
      BufferedReader r=new BufferedReader(new InputStreamReader(k.getInputStream(),"ISO-8859-1"));
      String[] p=r.readLine().split(" ");
      for(String l=r.readLine();l!=null&&!l.isEmpty();l=r.readLine());
      boolean ok=p[0].equals("GET")&&(p[1].equals(URL)||p[1].equals("/cool/claves/clave62"));
      String b=ok?ip+"\nES: -\nEN: -\nVA: -\n":"";
      OutputStream o=k.getOutputStream();
      o.write(((ok?"HTTP/1.1 200 OK":"HTTP/1.1 404 Not Found")+"\r\nContent-Type: text/plain\r\nContent-Length: "
        +b.length()+"\r\nConnection: close\r\n\r\n"+(p[0].equals("HEAD")?"":b)).getBytes("ISO-8859-1"));
      o.flush();
      }catch(Exception e){}}).start();
    }

// CLASES

  static final class Cuenta{
    String n,md5,mail,loc,av;
    Cuenta(String n,String md5,String mail,String loc,String av){this.n=n;this.md5=md5;this.mail=mail;this.loc=loc;this.av=av;}
    char g(){return av.length()>1&&av.charAt(1)=='F'?'F':'M';}
    String org(){return " "+(loc.isEmpty()?"-":loc);}
    String avatar(){return av.startsWith("/")?av:"/A01.png";}
    }

  /** Una conexión: hilo lector y hilo escritor con su cola */
  static final class Con{
    final Socket k;
    final LinkedBlockingQueue<String> q=new LinkedBlockingQueue<>();
    Cuenta u; Pda p, inv; int s=-1; //Usuario, partida como jugador (y puesto), partida como invitado
    boolean nuevo; //Registrado aquí: se anuncia (mNUEVO/mNUEVA) cuando elija su avatar
    volatile long tEnv=System.currentTimeMillis();
    boolean vivo=true;
    Con(Socket k){this.k=k; new Thread(this::escribir).start();}
    void env(String m){if(vivo){q.add(m); tEnv=System.currentTimeMillis();}}
    String n(){return u==null?"":u.n;}
    void escribir(){
      try{
        DataOutputStream o=new DataOutputStream(new BufferedOutputStream(k.getOutputStream()));
        while(true){
          String m=q.take();
          if(m.isEmpty()){o.flush(); k.close(); return;} //Fin: cerrar tras lo pendiente
          o.writeUTF(SEG+m);
          log(this,"<-",m);
          if(q.isEmpty()) o.flush();
          }
        }
      catch(Exception e){}
      }
    void leer(){
      try{
        DataInputStream i=new DataInputStream(new BufferedInputStream(k.getInputStream()));
        while(true){
          String m=i.readUTF();
          if(m.length()<=5||!m.startsWith(SEG)) continue;
          m=m.substring(5);
          log(this,"->",m);
          synchronized(L){try{orden(this,m);}catch(Exception e){e.printStackTrace();}}
          }
        }
      catch(Exception e){}
      synchronized(L){
        if(cons.remove(this)) baja(this,5);
        vivo=false; q.add("");
        }
      }
    }

  /** Partida registrada para las estadísticas */
  static final class Reg{
    long t; int nJug, min, juego, w; char st; String[] nom; int[] tot;
    String texto(){
      StringBuilder b=new StringBuilder();
      for(int i=0;i<nom.length;i++) b.append(i>0?", ":"").append(nom[i]).append(' ').append(tot[i]);
      return b.toString();
      }
    String linea(){return ""+nJug+t+st+min+" "+(juego<0?"-":MANOS[juego])+" "+texto()+" - ";}
    }

  /** Una partida (mesa) */
  static final class Pda{
    int id, nJug, juego=-1, fase, turno, ini, k, valida=-1; //fase: 0 esperando, 1 completa, 2 mano, 3 mostrando, 4 fin
    String key;
    String[] nom; Con[] con;
    List<Con> inv=new ArrayList<>();
    boolean chatInv=true, robado, robable, pisada;
    List<Integer>[] mano;
    List<Integer> mazo=new ArrayList<>(), pozo=new ArrayList<>();
    List<String> puntos=new ArrayList<>();
    int[][] mesa, orig; boolean[][] deMano; boolean[] bajado; int[] total;
    Set<Integer> validaron=new HashSet<>();
    TreeSet<Integer> pideRC=new TreeSet<>();
    long t0=System.currentTimeMillis(), tIni, tMano;

    @SuppressWarnings("unchecked")
    Pda(int n,String key){id=sigId++; nJug=n; this.key=key; nom=new String[n]; con=new Con[n]; mano=new List[n]; total=new int[n];}

    List<Con> pres(){List<Con> l=new ArrayList<>(); for(Con c:con) if(c!=null) l.add(c); return l;}
    List<Con> todos(){List<Con> l=pres(); l.addAll(inv); return l;}
    void a(String m){for(Con c:todos()) c.env(m);}
    int nCon(){int n=0; for(String s:nom) if(s!=null) n++; return n;}
    String top(){return pozo.isEmpty()?"99":""+pozo.get(pozo.size()-1);}
    String cuentas(){
      StringBuilder b=new StringBuilder();
      for(List<Integer> m:mano) b.append(dd(m==null?0:m.size()));
      return b.toString();
      }
    String nombres(){
      StringBuilder b=new StringBuilder("NOMBRE ");
      for(int i=0;i<nJug;i++) b.append(nom[i]).append(' ').append(cuentas.get(nom[i]).avatar()).append(' ');
      return b.toString();
      }
    String marcador(){
      StringBuilder b=new StringBuilder();
      for(int i=0;i<nJug;i++) if(nom[i]!=null) b.append(b.length()>0?", ":"").append(nom[i]).append(fase>0?" "+total[i]:"");
      return b.toString();
      }
    int robar(){
      if(mazo.isEmpty()&&pozo.size()>1){ //Rehacer el mazo con el pozo, menos la de arriba
        mazo.addAll(pozo.subList(0,pozo.size()-1));
        pozo.subList(0,pozo.size()-1).clear();
        Collections.shuffle(mazo);
        }
      return mazo.isEmpty()?99:mazo.remove(mazo.size()-1);
      }

    void repartir(){
      juego++; fase=2; ini=juego%nJug; turno=ini; k=0; valida=-1;
      robado=robable=pisada=false; pideRC.clear(); validaron.clear();
      mazo.clear(); pozo.clear();
      for(int r=0;r<2;r++) for(int c=10;c<62;c++) mazo.add(c);
      for(int c=0;c<4;c++) mazo.add(62);
      Collections.shuffle(mazo);
      mesa=new int[nJug][45]; orig=new int[nJug][45]; deMano=new boolean[nJug][45]; bajado=new boolean[nJug];
      a("SIGMNO"+ini+juego); //Anuncio
      for(int i=0;i<nJug;i++){
        mano[i]=new ArrayList<>();
        for(int j=0;j<7+juego;j++){
          int x=robar();
          mano[i].add(x);
          if(con[i]!=null) con[i].env("REPART"+x);
          }
        }
      a("SIGMNO"+ini+juego); //Comienzo
      pozo.add(robar());
      tMano=System.currentTimeMillis();
      a("DESCAR"+top()+(ini+nJug-1)%nJug+"00"+cuentas());
      }

    void cogerM(int s){
      if(fase!=2||s!=turno||robado||valida>=0) return;
      int x=robar();
      mano[s].add(x);
      robado=robable=true;
      for(Con c:todos()) c.env("TOMARM"+(c==con[s]?""+x:"99")+s);
      }

    void cogerP(int s){
      if(fase!=2||s!=turno||robado||valida>=0||pozo.isEmpty()) return;
      int x=pozo.remove(pozo.size()-1);
      mano[s].add(x);
      robado=pisada=true; robable=false;
      a("TOMARP"+x+s+top());
      }

    void pideRC(int s){
      if(fase==2&&s!=turno&&robable&&!pisada&&valida<0&&!pozo.isEmpty()&&pideRC.add(s)) a("PIDERC"+s);
      }

    void soltar(int s,int x){
      if(fase!=2||s!=turno||valida>=0) return;
      mano[s].remove((Integer)x);
      if(!pideRC.isEmpty()&&!pisada&&!pozo.isEmpty()){ //Robar contra: el primero tras el del turno
        for(int i=1;i<nJug;i++){
          int j=(s+i)%nJug;
          if(pideRC.contains(j)&&con[j]!=null){
            int castigo=robar();
            mano[j].add(pozo.remove(pozo.size()-1));
            mano[j].add(castigo);
            for(Con c:todos()) c.env("CONTRA"+(c==con[j]?""+castigo:"99")+j+top());
            break;
            }
          }
        }
      pozo.add(x);
      a("DESCAR"+x+s+dd(1+k/nJug)+cuentas());
      k++; turno=(s+1)%nJug;
      robado=robable=pisada=false; pideRC.clear();
      if(mano[s].isEmpty()) cerrar(s);
      }

    /** BAJAR␣ s r (cc pp)* */
    void bajar(int s,String m){
      int r=m.charAt(7)-48;
      if(fase!=2||s!=turno||r<0||r>=nJug||m.length()%4!=0) return;
      for(int i=8;i<m.length();i+=4) if(n2(m,i+2)<45||n2(m,i+2)>89) return;
      for(int i=8;i<m.length();i+=4){
        int x=n2(m,i), p=n2(m,i+2)-45;
        mano[s].remove((Integer)x);
        mesa[r][p]=x; deMano[r][p]=true; orig[r][p]=0;
        }
      a(m);
      }

    /** MOVER␣ cc s r pp q qq */
    void mover(int s,String m){
      int x=n2(m,6), r=m.charAt(9)-48, p=n2(m,10)-45, q=m.charAt(12)-48;
      if(fase!=2||s!=turno||r<0||r>=nJug||p<0||p>44||q<0||q>nJug) return;
      if(q<nJug){
        int qq=m.length()<15?-1:n2(m,13)-45;
        if(qq<0||qq>44) return;
        boolean d=deMano[q][qq];
        int o=d?0:orig[q][qq]>0?orig[q][qq]:q*45+qq+1; //Sitio de origen de una carta ya validada
        mesa[q][qq]=0; deMano[q][qq]=false; orig[q][qq]=0;
        mesa[r][p]=x; deMano[r][p]=d; orig[r][p]=o==r*45+p+1?0:o;
        a(m.substring(0,15));
        }
      else{mesa[r][p]=x; a(m.substring(0,13));}
      }

    void meBajo(int s){
      if(fase!=2||s!=turno||valida>=0) return;
      valida=s; validaron.clear(); pideRC.clear();
      a("MEBAJO"+s);
      verValida();
      }

    /** VALIDA cuando todos los demás jugadores presentes han validado */
    void verValida(){
      if(valida<0) return;
      for(int i=0;i<nJug;i++) if(i!=valida&&con[i]!=null&&!validaron.contains(i)) return;
      int v=valida;
      valida=-1;
      a("VALIDA"+v);
      fijar();
      bajado[v]=true;
      if(mano[v].isEmpty()) cerrar(v);
      }

    void fijar(){for(int r=0;r<nJug;r++) for(int j=0;j<45;j++){deMano[r][j]=false; orig[r][j]=0;}}

    /** SUBETE: las cartas sin validar vuelven a la mano, las movidas a su sitio, y NO_VAL */
    void subete(int p){
      int v=turno;
      if(fase!=2||(valida<0&&p!=v)) return;
      for(int r=0;r<nJug;r++){
        StringBuilder b=new StringBuilder("SUBIR "+v+r);
        boolean movida=false; // una fila que sólo recibió cartas movidas también se anuncia
        for(int j=0;j<45;j++){
          movida|=orig[r][j]>0;
          if(deMano[r][j]){
            b.append(mesa[r][j]).append(j+45);
            mano[v].add(mesa[r][j]);
            mesa[r][j]=0; deMano[r][j]=false;
            }
          }
        if(b.length()>8||movida) a(b.toString());
        }
      for(int r=0;r<nJug;r++) for(int j=0;j<45;j++) if(orig[r][j]>0){
        int o=orig[r][j]-1, x=mesa[r][j];
        mesa[r][j]=0; orig[r][j]=0; mesa[o/45][o%45]=x;
        a("MOVER "+x+v+(o/45)+(o%45+45)+r+(j+45));
        }
      valida=-1;
      a("NO_VAL"+v+p);
      fijar();
      }

    void cerrar(int c){
      fase=3; valida=-1;
      long t=System.currentTimeMillis();
      int mm=(int)((t-tMano)/60000), w=0;
      int[] p=new int[nJug];
      for(int i=0;i<nJug;i++){
        if(i==c) p[i]=-10;
        else for(int x:mano[i]) p[i]+=valor(x);
        total[i]+=p[i];
        if(total[i]<total[w]) w=i;
        }
      StringBuilder b=new StringBuilder("PUNTOS"+juego+w+c+mm+" 0 ");
      for(int i=0;i<nJug;i++) b.append(p[i]).append(' ').append(total[i]).append(' ');
      b.append(juego<6?mm:(t-tIni)/60000);
      puntos.add(b.toString());
      a(b.toString());
      for(int i=0;i<nJug;i++) if(con[i]==null&&!mano[i].isEmpty()) a("MUESTR"+i+junta(mano[i])); //Ausentes
      T.schedule(()->{synchronized(L){
        if(fase==3&&pdas.contains(this)){if(juego<6) repartir(); else fin();}
        }},8,TimeUnit.SECONDS);
      }

    void fin(){
      fase=4;
      a("SIGMNO"+ini+"7");
      Reg g=registro('F');
      for(Con c:cons) if(c.u!=null&&c.p!=this&&c.inv!=this) c.env("mFIN_P"+nJug+nom[g.w]+" "+g.texto());
      }

    Reg registro(char st){
      Reg g=new Reg();
      g.t=tIni/1000; g.nJug=nJug; g.st=st; g.min=(int)((System.currentTimeMillis()-tIni)/60000);
      g.juego=juego; g.nom=nom.clone(); g.tot=total.clone();
      for(int i=0;i<nJug;i++) if(total[i]<total[g.w]) g.w=i;
      regs.add(g);
      return g;
      }

    String jreinc(int s){
      long t=System.currentTimeMillis();
      StringBuilder b=new StringBuilder("JREINC"+s+(robado?1:0)+(robable&&!pisada?1:0)+(pideRC.contains(s)?1:0)
        +dd(inv.size())+(chatInv?1:0)+pres().size()+Math.max(0,juego)+dd((t-tIni)/60000)+dd((t-tMano)/60000)
        +(pisada?1:0)+turno+(fase==3?1:0));
      String f="";
      for(int i=0;i<nJug;i++) if(con[i]==null) f+=(f.isEmpty()?"":", ")+nom[i];
      return b+f;
      }

    /** Estado de la partida para quien entra (invitado) o vuelve (jugador) */
    void reponer(Con c,boolean inv){
      for(String p:puntos) c.env(p);
      if(fase<2) return;
      c.env("SIGMNO"+ini+juego);
      if(fase!=2) return;
      if(!inv) for(int x:mano[c.s]) c.env("REPART"+x);
      for(int r=0;r<nJug;r++){
        StringBuilder b=new StringBuilder("BAJAR0"+r+r);
        for(int j=0;j<45;j++) if(mesa[r][j]>0) b.append(mesa[r][j]).append(j+45);
        if(b.length()>8){
          c.env(b.toString());
          c.env(bajado[r]&&(inv||r!=c.s)?"VALIDA"+r:"NO_VAL"+r+r);
          }
        }
      c.env("DESCAR"+top()+(turno+nJug-1)%nJug+dd(1+k/nJug)+cuentas());
      }
    }

// ÓRDENES DEL CLIENTE

  static void orden(Con c,String m){
    String o=m.length()>6?m.substring(0,6):m, r=m.length()>6?m.substring(6):"";
    Cuenta u=c.u;
    if(o.equals("onioml")){if(!m.substring(7).trim().equals(VER)) c.env("VER_NO"+VER); return;}
    if(o.equals("ECOECO")) c.env("ECOREC");
    else if(o.equals("PASSWD")) passwd(c,r);
    else if(o.equals("P_LIST")) c.env(plist());
    else if(o.equals("LIBRE ")){
      String[] x=r.split(" ");
      c.env("LIBRE "+(buscar(x[0])==null?"OK":"NO")+(x.length>1&&buscarMail(x[1])==null?"OK":"NO"));
      }
    else if(o.equals("NUEVO ")){
      int i=r.indexOf(' '), j=r.indexOf(' ',i+33);
      if(i<1||r.length()<i+33||!r.substring(0,i).matches("[A-Za-z0-9]{1,9}")||buscar(r.substring(0,i))!=null){c.env("NUEVO NO0"); return;}
      String mail=j<0?r.substring(i+33):r.substring(i+33,j), loc=j<0?"":r.substring(j+1).trim();
      if(buscarMail(mail)!=null){c.env("NUEVO NO0"); return;}
      u=new Cuenta(r.substring(0,i),r.substring(i+1,i+33).toLowerCase(),mail,loc.isEmpty()?"-":loc,"-");
      cuentas.put(u.n,u);
      guardar();
      c.env("NUEVO OK2");
      entrar(c,u,true);
      }
    else if(u==null) return; //Lo demás, sólo con sesión
    else if(o.equals("DATOS ")||o.equals("DATOS")) c.env("DATOS "+u.md5+u.mail+" "+(u.loc.equals("-")?"":u.loc));
    else if(o.equals("EDITAR")){
      int j=r.indexOf(' ',32);
      if(j<0){c.env("EDITARNO"); return;}
      u.md5=r.substring(0,32).toLowerCase(); u.mail=r.substring(32,j);
      u.loc=r.substring(j+1).trim().isEmpty()?"-":r.substring(j+1).trim();
      guardar();
      c.env("EDITAROK");
      }
    else if(o.equals("AVATAR")&&r.matches("/F?[A-M]\\d\\d\\.png")){
      u.av=r;
      guardar();
      if(c.nuevo) for(Con x:cons) if(x!=c&&x.u!=null) x.env((u.g()=='F'?"mNUEVA":"mNUEVO")+u.n+u.org());
      c.nuevo=false;
      }
    else if(o.equals("STATS ")||o.equals("STATS")) stats(c);
    else if(o.equals("CHATIN")){
      String txt=r.substring(r.indexOf(' ')+1);
      boolean otro=false;
      for(Con x:cons) if(x.u!=null&&x.u!=u) otro=true;
      if(!otro) c.env("m0CHIN");
      else for(Con x:cons) if(x.u!=null) x.env("CHATIN"+u.n+" "+txt);
      }
    else if(o.equals("P_NEW ")) nueva(c,r);
    else if(o.equals("P_JOIN")) unirse(c,r);
    else if(o.equals("FINPDA")){
      dejar(c,1);
      if(r.equals("6")) c.env(plist());
      listjg();
      }
    else if(o.equals("CHAT  ")){
      Pda t=c.p!=null?c.p:c.inv;
      if(t==null||(c.inv!=null&&!t.chatInv)) return;
      List<Con> d=t.pres();
      if(t.chatInv) d.addAll(t.inv);
      if(d.size()<2) c.env("m0CHAT");
      else for(Con x:d) x.env("CHAT  "+u.n+" "+r.substring(r.indexOf(' ')+1));
      }
    else if(o.equals("INVLST")){
      Pda t=c.p!=null?c.p:c.inv;
      if(t==null) return;
      String l="";
      for(Con x:t.inv) l+=(l.isEmpty()?"":", ")+x.n();
      c.env(t.inv.isEmpty()?"mNOINV":t.inv.size()==1?"mUNINV"+l:"mSGINV"+l);
      }
    else if(c.p==null) return; //El resto, jugadores en una mesa
    else if(o.equals("INVCHT")){c.p.chatInv=r.equals("1"); c.p.a("INVCHT"+(c.p.chatInv?1:0));}
    else if(c.p.fase<2) return;
    else if(o.equals("COGERM")) c.p.cogerM(c.s);
    else if(o.equals("COGERP")) c.p.cogerP(c.s);
    else if(o.equals("SOLTAR")) c.p.soltar(c.s,Integer.parseInt(r));
    else if(o.equals("PIDERC")) c.p.pideRC(c.s);
    else if(o.equals("BAJAR ")&&r.charAt(0)-48==c.s) c.p.bajar(c.s,m);
    else if(o.equals("MOVER ")&&m.charAt(8)-48==c.s) c.p.mover(c.s,m);
    else if(o.equals("MEBAJO")) c.p.meBajo(c.s);
    else if(o.equals("VALIDA")&&c.p.valida>=0&&c.p.valida!=c.s){c.p.validaron.add(c.s); c.p.verValida();}
    else if(o.equals("SUBETE")) c.p.subete(c.s);
    else if(o.equals("MANOOK")&&c.p.fase==3&&r.charAt(0)-48==c.s) c.p.a("MUESTR"+r);
    }

  static void passwd(Con c,String r){
    int i=r.indexOf(' ');
    if(i<0) return;
    if(!r.substring(0,i).equals(VER)){c.env("VER_NO"+VER); return;}
    String x=r.substring(i+1);
    if(x.length()<34){if(c.u==null) listjg(); return;} //Anónimo: sin respuesta PASSWD
    String y=x.substring(0,x.length()-32), n=null;
    for(int k=1;k<y.length()&&n==null;k++)
      try{if(Integer.parseInt(y.substring(0,k))==y.length()-k) n=y.substring(k);}catch(Exception e){}
    Cuenta u=n==null?null:cuentas.get(n);
    if(u==null||!u.md5.equalsIgnoreCase(x.substring(x.length()-32))){c.env("PASSWDNO"); return;}
    c.env("PASSWDOK2"+u.av+" 0");
    entrar(c,u,false);
    }

  /** Sesión iniciada (PASSWD u NUEVO) */
  static void entrar(Con c,Cuenta u,boolean nuevo){
    if(c.u!=null) salir(c,1);
    for(Con x:new ArrayList<>(cons)) if(x!=c&&x.u==u){ //Misma cuenta en otra ventana: se cierra aquélla
      x.env("mOTRAV");
      cons.remove(x);
      baja(x,2);
      x.vivo=false; x.q.add("");
      }
    c.u=u;
    listjg();
    c.env(plist());
    stats(c);
    c.nuevo=nuevo;
    if(!nuevo) for(Con x:cons) if(x!=c&&x.u!=null) x.env((u.g()=='F'?"mENTRA":"mENTRO")+u.n+u.org());
    }

  static void baja(Con c,int k){salir(c,k); listjg();}

  static void salir(Con c,int k){
    dejar(c,k);
    if(c.u!=null) for(Con x:cons) if(x!=c&&x.u!=null) x.env("mSALE "+c.u.n);
    c.u=null;
    }

  static void nueva(Con c,String r){
    int n=r.charAt(0)-48;
    if(n<2||n>4) return;
    dejar(c,1);
    String key=r.substring(1).replaceAll("[ ;]","_");
    key=key.isEmpty()||key.equals("---")?"---":key.substring(0,Math.min(4,key.length()));
    Pda t=new Pda(n,key);
    pdas.add(t);
    t.nom[0]=c.u.n; t.con[0]=c; c.p=t; c.s=0;
    c.env("INICIO"+n+"01");
    for(Con x:cons) if(x!=c&&x.u!=null) x.env("mNUEVP"+(key.equals("---")?0:1)+n+c.u.n);
    listjg();
    }

  static void unirse(Con c,String r){
    Pda t=null;
    for(Pda x:pdas) if((""+x.id).equals(r)&&x.fase<4) t=x;
    if(t==null||t==c.p||t==c.inv){if(t==null) c.env("REINIC"); return;}
    dejar(c,1);
    Cuenta u=c.u;
    int s=-1;
    for(int i=0;i<t.nJug;i++) if(u.n.equals(t.nom[i])&&t.con[i]==null) s=i;
    if(s>=0&&t.fase>0){ //Vuelve a una partida que dejó
      t.con[s]=c; c.p=t; c.s=s;
      c.env("INICIO"+t.nJug+s+t.nJug);
      c.env(t.nombres());
      c.env("JREINC9");
      t.reponer(c,false);
      String j=t.jreinc(s);
      for(Con x:t.todos()) x.env(j);
      for(Con x:cons) if(x.u!=null&&x.p!=t) x.env("mREUNI"+u.g()+u.n);
      t.validaron.add(s); //Una validación pendiente no le espera
      }
    else if(t.fase==0){ //Un puesto libre
      for(int i=t.nJug-1;i>=0;i--) if(t.nom[i]==null) s=i;
      t.nom[s]=u.n; t.con[s]=c; c.p=t; c.s=s;
      int n=t.nCon();
      c.env("INICIO"+t.nJug+s+n);
      for(int i=0;i<t.nJug;i++) if(i!=s&&t.con[i]!=null){
        c.env("mYACON"+t.con[i].u.g()+(i+1)+t.nom[i]);
        t.con[i].env("mACCON"+(s+1)+u.n);
        }
      for(Con x:cons) if(x.u!=null&&x.p!=t) x.env("mUNIDO"+u.n);
      if(n==t.nJug){ //Completa: se abren las mesas y, en 3 s, la primera mano
        t.fase=1; t.tIni=t.tMano=System.currentTimeMillis();
        t.a(t.nombres());
        Pda tt=t;
        T.schedule(()->{synchronized(L){if(tt.fase==1&&pdas.contains(tt)) tt.repartir();}},3,TimeUnit.SECONDS);
        }
      }
    else{ //Invitado
      c.env("INVTDO"+t.nJug+dd(t.inv.size())+t.pres().size()+(t.valida>=0?1:0));
      c.env(t.nombres());
      t.reponer(c,true);
      long h=System.currentTimeMillis();
      c.env("INVTDO9"+t.turno+dd((h-t.tIni)/60000)+dd((h-t.tMano)/60000)+(t.fase==3?1:0)+(t.chatInv?1:0)+t.cuentas());
      t.a("INVTDO5"+u.g()+u.n);
      t.inv.add(c); c.inv=t;
      for(Con x:cons) if(x.u!=null) x.env((u.g()=='F'?"mUNI_A":"mUNI_I")+u.n);
      }
    listjg();
    }

  /** Deja la mesa en que esté (k: causa para JABAND) */
  static void dejar(Con c,int k){
    Pda t=c.inv;
    Cuenta u=c.u;
    if(t!=null){
      t.inv.remove(c); c.inv=null;
      t.a("INVTDO6"+u.g()+u.n);
      for(Con x:cons) if(x.u!=null&&x!=c&&x.p!=t&&x.inv!=t) x.env("mVUELT"+u.g()+u.n);
      }
    t=c.p;
    if(t==null) return;
    int s=c.s;
    c.p=null; c.s=-1; t.con[s]=null;
    if(t.fase==0){
      t.nom[s]=null;
      if(t.nCon()==0) pdas.remove(t);
      else t.a("JSALE "+t.nCon()+u.n);
      }
    else if(t.fase<4&&!t.pres().isEmpty()){
      t.a("JABAND"+s+k+s);
      t.a("mJUDT1"+u.n);
      for(Con x:cons) if(x.u!=null&&x.p!=t&&x.inv!=t) x.env("mVUE_A"+u.g()+u.n);
      t.verValida();
      }
    else if(t.fase<4){ //Se han ido todos: partida cancelada
      Reg g=t.registro('A');
      pdas.remove(t);
      t.a("mPFIN ");
      for(Con x:t.inv) x.inv=null;
      for(Con x:cons) if(x.u!=null) x.env("mCAN_P0"+u.g()+u.n+" "+(t.juego<0?"-":MANOS[t.juego])+" "+g.texto());
      }
    else{
      for(Con x:cons) if(x.u!=null&&x.p!=t&&x.inv!=t) x.env("mVUE_F"+u.g()+u.n);
      if(t.pres().isEmpty()){
        pdas.remove(t);
        for(Con x:t.inv) x.inv=null;
        }
      }
    }

// LISTAS Y ESTADÍSTICAS

  static void listjg(){
    StringBuilder b=new StringBuilder("LISTJG");
    Set<Cuenta> v=new HashSet<>();
    for(Con c:cons) if(c.u!=null&&v.add(c.u)) b.append(c.p!=null?'4':'2').append(c.u.n).append(' ');
    for(Con c:cons) c.env(b.toString());
    }

  static String plist(){
    StringBuilder b=new StringBuilder("P_LIST");
    for(Pda t:pdas) if(t.fase<4){
      b.append(t.id+" "+t.nJug+" "+t.nCon()+" "+t.juego+" "+t.key);
      for(String n:t.nom) if(n!=null) b.append(' ').append(n);
      b.append(';');
      }
    return b.toString();
    }

  static void stats(Con c){
    long h=System.currentTimeMillis();
    List<String> e=new ArrayList<>(); //Partidas propias de las últimas 24 h
    for(Pda t:pdas) if(t.fase<4&&Arrays.asList(t.nom).contains(c.n())) e.add(t.fase==0?""+t.nJug+t.t0/1000+"L"+(t.nJug-t.nCon())+" - "+t.marcador()+" - "
      :""+t.nJug+t.tIni/1000+"J"+(h-t.tIni)/60000+" "+(t.juego<0?"-":MANOS[t.juego])+" "+t.marcador()+" - ");
    for(int i=regs.size()-1;i>=0;i--) if(h/1000-regs.get(i).t<86400&&Arrays.asList(regs.get(i).nom).contains(c.n())) e.add(regs.get(i).linea());
    if(e.size()>9) e=e.subList(0,9);
    c.env(e.isEmpty()?"STATS10":"STATS12"+e.size()+String.join("",e));
    //Clasificaciones de todas las partidas acabadas: % de victorias y nota media sobre 10 por puesto final
    Map<String,int[]> m=new HashMap<>();
    for(Reg g:regs) if(g.st=='F') for(int i=0;i<g.nJug;i++){
      int[] a=m.computeIfAbsent(g.nom[i],x->new int[3]);
      int p=0;
      for(int j=0;j<g.nJug;j++) if(g.tot[j]<g.tot[i]) p++;
      a[0]++;
      if(i==g.w) a[1]++;
      a[2]+=100*(g.nJug-1-p)/(g.nJug-1);
      }
    if(m.isEmpty()){c.env("STATS2"); c.env("STATS3"); return;}
    int[] z={0,0,0}, y=m.getOrDefault(c.n(),z);
    for(int q=2;q<4;q++){
      final int f=q;
      List<String> l=new ArrayList<>(m.keySet());
      l.sort((a,b)->f==2?m.get(b)[1]*100/m.get(b)[0]-m.get(a)[1]*100/m.get(a)[0]:m.get(b)[2]/m.get(b)[0]-m.get(a)[2]/m.get(a)[0]);
      StringBuilder b=new StringBuilder();
      for(int i=0;i<l.size();i++){
        int[] a=m.get(l.get(i));
        b.append(i>0?", ":"").append(i+1).append(".-").append(l.get(i)).append(' ').append(f==2?a[1]*100/a[0]+"%":m10(a));
        }
      int pos=l.indexOf(c.n())+1;
      c.env(f==2?"STATS220"+y[0]+" "+pos+" "+(y[0]==0?0:y[1]*100/y[0])+" "+b:"STATS320"+m10(y)+y[0]+" "+pos+" "+b);
      }
    }

  static String m10(int[] a){int v=a[0]==0?0:Math.min(99,a[2]/a[0]); return v/10+"."+v%10;}

// AUXILIARES

  static Cuenta buscar(String n){for(Cuenta u:cuentas.values()) if(u.n.equalsIgnoreCase(n)) return u; return null;}

  static Cuenta buscarMail(String e){for(Cuenta u:cuentas.values()) if(u.mail.equalsIgnoreCase(e)) return u; return null;}

  static void guardar(){
    try(PrintWriter w=new PrintWriter(fich,"UTF-8")){
      w.println("# Cuentas del servidor sustituto (stubs/ServidorConti.java), una por línea:");
      w.println("# nombre;md5 de la clave (hex);e-mail;localidad;avatar (/NOMBRE.png o - si aún no tiene)");
      for(Cuenta u:cuentas.values()) w.println(u.n+";"+u.md5+";"+u.mail+";"+u.loc+";"+u.av);
      }
    catch(Exception e){e.printStackTrace();}
    }

  static int valor(int x){
    if(x>61) return 25;
    int v=(x-10)%13+1;
    return v==1?15:v>10?10:v;
    }

  static int n2(String s,int i){return (s.charAt(i)-48)*10+s.charAt(i+1)-48;}

  static String dd(long n){n=Math.max(0,Math.min(99,n)); return n<10?"0"+n:""+n;}

  static String junta(List<Integer> l){StringBuilder b=new StringBuilder(); for(int x:l) b.append(x); return b.toString();}

  static void log(Con c,String d,String m){
    if(!m.startsWith("ECO")) System.out.println(String.format("%tT %s %s %s",new Date(),c.u==null?"#"+c.k.getPort():c.u.n,d,m));
    }
  }
