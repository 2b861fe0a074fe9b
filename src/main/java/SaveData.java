/**
 * Keeps player progress and some static text lookup tables. Constructing it loads the stage and
 * high score from their record stores, creating each store with a default on first run; saveStage
 * and saveHighScoreIfBetter write them back. Play state, character, coins and upgrades are held
 * only in memory.
 */
public class SaveData {
	
	/**
	 * Each width table has one entry per character of the array after it, in the same order: 27
	 * here, 49 for the text set and 11 for digits.
	 */
	public final static byte[] lowerCaseWidths = {8,8,8,8,8,8,8,8,4,8,8,8,9,8,8,8,8,8,8,8,8,8,9,8,8,8,5};
	public final static char[] lowerCaseChars = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z',' '};

	public final static byte[] textWidths = {6,6,6,6,6,6,6,6,5,6,6,6,7,6,6,6,6,6,6,5,6,6,7,6,6,6,6,4,6,6,6,6,6,6,6,6,3,4,7,4,4,4,3,3,7,7,7,7,4};
	public final static char[] textChars = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z','0','1','2','3','4','5','6','7','8','9',':','[','/',']','?',',','"','!','.','*','^','&',' '};
	
	public final static byte[] digitWidths = {6,4,6,6,6,6,6,6,6,6,6};
	public final static char[] digitChars = {'0','1','2','3','4','5','6','7','8','9','x'};
		
	private byte playState=0;
	private int highScore=0,character=0;
	private byte stage;
	/**
	 * Static, unlike the other fields, so every instance reads and writes the same score.
	 */
	private static int currentScore;	
	
	private byte coins=0;
	
	public final static String[] itemNames= {"dagger","bread","speed","power"};

	/**
	 * Rows follow itemNames order; the five columns hold stages 1 to 5, accessed at column
	 * stage-1.
	 */
	private short[][] upgrades=new short[itemNames.length][5];
	
	public SaveData() {
		loadStage();
		loadHighScore();
		
		for(int i=0;i<itemNames.length;i++){
			for(int j=0;j<5;j++){
				upgrades[i][j]=0;
			}
		}
		
	}
	
	public void  setPlayState(byte newState){
		playState=newState;
	}
	
	public byte getPlayState(){
		return playState;
	}
	
	public int getHighScore(){
		return highScore;
	}
	
	public void setStage(byte value){
		stage=value;
	}
	
	public byte getStage(){
		return stage;
	}
	
	public int getCharacter(){
		return character;
	}
	
	public void setCharacter(int value){
		character=value;
	}
	
	public static int getCurrentScore(){
		return currentScore;
	}
		
	public static void setCurrentScore(int score){
		currentScore=score;
	}
	
	private void loadStage(){
		// With no store yet, the default stage 0 is saved as a one-byte record so later writes to
		// record 1 have a target.
		if(RecordStoreUtil.exists("BurningFists_Stage")){
			stage = RecordStoreUtil.readRecord("BurningFists_Stage", 1)[0];
		}
		else{
			RecordStoreUtil.createRecordStore("BurningFists_Stage");
			RecordStoreUtil.addRecord("BurningFists_Stage",new byte[]{stage});
		}
	}
	
	private void loadHighScore(){
			
		if(RecordStoreUtil.exists("BurningFists_HighScore")){
			byte[] data = RecordStoreUtil.readRecord("BurningFists_HighScore", 1);
			// The score is stored as decimal text, so bytes "250" parse back to 250; non-numeric
			// data would throw NumberFormatException.
			highScore = Integer.parseInt(new String(data));
		}
		else{
			RecordStoreUtil.createRecordStore("BurningFists_HighScore");
			RecordStoreUtil.addRecord("BurningFists_HighScore","0".getBytes());
		}
	}
	
	public void saveStage(){
		RecordStoreUtil.writeRecord("BurningFists_Stage", 1,new byte[]{stage});
	}
	

	public boolean saveHighScoreIfBetter(){
		boolean betterThanHighScore=false;
		
		// Strictly greater: a tie neither updates nor writes. With highScore 100 and currentScore
		// 120, highScore becomes 120 and "120" goes to record 1.
		if(currentScore>highScore){
			betterThanHighScore=true;
			highScore=currentScore;
			RecordStoreUtil.writeRecord("BurningFists_HighScore", 1,(""+highScore).getBytes());
		}
		
		return betterThanHighScore;
	}

	

	public byte getCoins(){
		return coins;
	}

	public void setCoins(byte coins){
		this.coins=coins;
	}


	/**
	 * An unknown name yields 0; stage must be 1 to 5 or the column stage-1 falls outside the
	 * array. Example: ("speed", 3) reads upgrades[2][2].
	 */
	public short getUpgrade(String itemName,byte stage){
		short result=0;
		for(int i=0;i<itemNames.length;i++){
			if(itemNames[i].compareTo(itemName)==0){
				result=upgrades[i][stage-1];
			}
		}
		return result;
	}
	
	public void addUpgrade(String itemName,byte stage,short amount){
		for(int i=0;i<itemNames.length;i++){
			if(itemNames[i].compareTo(itemName)==0){
				// The compound assignment narrows to short, so a total past 32767 wraps negative;
				// an unknown name changes nothing.
				upgrades[i][stage-1]+=amount;
			}
		}
	}
	
	public void resetUpgrades(){
		upgrades=new short[itemNames.length][5];			
	}


	
}
