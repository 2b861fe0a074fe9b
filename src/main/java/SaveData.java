public class SaveData {
	
	public final static byte[] lowerCaseBits = {8,8,8,8,8,8,8,8,4,8,8,8,9,8,8,8,8,8,8,8,8,8,9,8,8,8,5};
	public final static char[] lowerCaseChars = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z',' '};

	public final static byte[] packedBits = {6,6,6,6,6,6,6,6,5,6,6,6,7,6,6,6,6,6,6,5,6,6,7,6,6,6,6,4,6,6,6,6,6,6,6,6,3,4,7,4,4,4,3,3,7,7,7,7,4};
	public final static char[] packedChars = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z','0','1','2','3','4','5','6','7','8','9',':','[','/',']','?',',','"','!','.','*','^','&',' '};
	
	public final static byte[] digitBits = {6,4,6,6,6,6,6,6,6,6,6};
	public final static char[] digitChars = {'0','1','2','3','4','5','6','7','8','9','x'};
		
	private byte level=(byte) 0;
	private int highScore=0,score=0;
	private byte stage;
	private static int currentScore;	
	
	private byte coins=(byte)0;
	
	public final static String[] weaponNames= {"dagger","bread","speed","power"};

	private short[][] upgrades=new short[weaponNames.length][5];
	
	public SaveData() {
		loadStage();
		loadHighScore();
		
		for(int i=0;i<weaponNames.length;i++){
			for(int j=0;j<5;j++){
				upgrades[i][j]=0;
			}
		}
		
	}
	
	public void  setLevel(byte newLevel){
		level=newLevel;
	}
	
	public byte getLevel(){
		return level;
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
	
	public int getScore(){
		return score;
	}
	
	public void setScore(int value){
		score=value;
	}
	
	public static int getCurrentScore(){
		return currentScore;
	}
		
	public static void setCurrentScore(int score){
		currentScore=score;
	}
	
	private void loadStage(){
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
			highScore = Integer.parseInt(new String(data));
		}
		else{
			RecordStoreUtil.createRecordStore("BurningFists_HighScore");
			RecordStoreUtil.addRecord("BurningFists_HighScore",new String("0").getBytes());
		}
	}
	
	public void saveStage(){
		RecordStoreUtil.writeRecord("BurningFists_Stage", 1,new byte[]{stage});
	}
	

	public boolean saveHighScoreIfBetter(){
		boolean betterThanHighScore=false;
		
		if(currentScore>highScore){
			betterThanHighScore=true;
			highScore=currentScore;
			RecordStoreUtil.writeRecord("BurningFists_HighScore", 1,new String(""+highScore).getBytes());
		}
		
		return betterThanHighScore;
	}

	

	public byte getCoins(){
		return coins;
	}

	public void setCoins(byte coinss){
		this.coins=coinss;
	}


	public short getUpgrade(String weaponName,byte index){
		short result=0;
		for(int i=0;i<weaponNames.length;i++){
			if(weaponNames[i].compareTo(weaponName)==0){
				result=upgrades[i][index-1];
			}
		}
		return result;
	}
	
	public void addUpgrade(String weaponName,byte index,short amount){
		for(int i=0;i<weaponNames.length;i++){
			if(weaponNames[i].compareTo(weaponName)==0){
				upgrades[i][index-1]+=amount;
			}
		}
	}
	
	public void resetUpgrades(){
		upgrades=new short[weaponNames.length][5];			
	}


	
}
