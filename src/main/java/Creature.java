/*
 * Runs one character on a tile map once per frame: update counts down its timers, lets an AI
 * character pick a move and an attack from random rolls, then runs the state machine in
 * updateState. Commands wait in nextAction, set by setCommand for keys or by chooseMove and
 * chooseAttack for AI, and runCommand turns them into movement or a new state only while the
 * character stands or walks. Attack states build a box in front of the character, and checkHits
 * hands creatures whose anchor lies inside it to applyHit, which lowers hp, stiffens or knocks
 * back the victim and adds score. Picked-up items set the power and speed timers, the weapon kind
 * or hp, and draw shows a rising message and any thrown weapon.
 */
import com.nokia.mid.ui.DirectGraphics;

/**
 * 플레이어와 적이 함께 쓰는 캐릭터 스프라이트.
 * 입력 또는 AI 명령 처리, 공격 판정, 피격 상태, 아이템 효과를 다룬다.
 */
public class Creature extends Sprite {

    // 명령 번호: -1=없음, 0=오른쪽, 1=아래, 2=왼쪽, 3=위, 4=일반 공격, 5=특수 공격,
    // 6=경직, 7=쓰러짐, 8=아이템 줍기, 9=넉백, 10=던지기
    private final byte idleAction = -1;
    /**
     * facing reuses rightAction and leftAction, since every assignment to it picks one of those
     * two, and animate passes facing != 0 to selectFrame.
     */
    private final byte rightAction = 0, downAction = 1, leftAction = 2, upAction = 3,
            fireAction = 4, specialAction = 5, hurtAction = 6, dieAction = 7, pickUpAction = 8, knockbackAction = 9, throwAction = 10;
    // 현재 상태: 0=대기, 1=이동, 2=일반 공격, 3=특수 공격, 4=던지기, 5=경직, 6=쓰러짐, 7=아이템 줍기, 8=넉백
    private byte state;
    // 0이면 플레이어가 조종하고, 1이면 AI가 조종한다.
    private byte controlType;
    // 현재 바라보는 방향: 0은 오른쪽, 2는 왼쪽을 뜻한다.
    private byte facing;
    // 다음에 실행할 명령 번호
    private byte nextAction;
    // 가로/세로 이동 속도
    private byte walkSpeed, climbSpeed;
    // AI가 공격을 시도할 확률(%)
    private byte attackChance;
    // 현재 상태가 지속된 프레임 수
    private int stateTimer;
    // AI가 다음 행동을 고르기까지 남은 프레임
    private int attackCooldown;
    // 연속으로 맞힌 일반 공격 횟수
    private int comboCount;
    // 연속 공격 횟수를 초기화하기까지 남은 프레임
    private int comboTimer;
    /**
     * Kinds 11 to 16 select frame data, AI rules, hit boxes and starting weapons in the switches
     * below; any other value keeps the defaults and has no attack rules.
     */
    private short kind;
    // 쓰러졌을 때 화면에 전달하는 식별 값
    private byte unitIndex;
    /**
     * Only read back by getPowerLevel; the stat change happens in setPowerLevel when an AI
     * character is set to 4.
     */
    private byte powerLevel;
    /**
     * setHp keeps hp within 0 to maxHp; setPowerLevel scales both fields directly.
     */
    private int maxHp, hp;
    // 파워 업 효과가 남은 프레임
    private int powerTimer;
    // 스피드 업 효과가 남은 프레임
    private int speedTimer;
    // 던지는 무기 종류: 0=없음, 1, 2
    private byte weaponKind;
    // 던진 무기의 현재 x 좌표
    private int weaponX;
    // 던진 무기의 y 좌표
    private int weaponY;
    // 던진 무기가 남아 있는 프레임
    private int weaponTimer = -1;
    /**
     * Shown above the character while messageTimer is above 0; an item pickup sets the timer to
     * 25, and draw also uses it to move the text.
     */
    private String message;
    private int messageTimer;
    /**
     * Created on the first draw that has a message to show, then reused.
     */
    private BitmapFont font;

    // 현재 공격 판정 사각형의 가로 길이
    private int hitWidth;
    // 현재 공격 판정 사각형의 세로 길이의 절반
    private int hitHalfHeight;


    /**
     * 주어진 종류로 새 캐릭터를 만든다.
     * 종류에 맞춰 프레임 정보와 시작 생명력, 무기 종류를 채워 넣는다.
     */
    public Creature(short kind, byte controlType, byte unitIndex) {
        super(kind, (byte) 9);
        this.controlType = controlType;
        this.kind = kind;
        this.unitIndex = unitIndex;

        // Defaults for every kind; the switch below gives kind 14 half the hp and kinds 12 and 13
        // a weapon.
        walkSpeed = 3;
        climbSpeed = 3;
        attackChance = 53;
        maxHp = 100;
        hp = 100;
        powerTimer = 0;
        speedTimer = 0;
        hitWidth = 0;
        hitHalfHeight = 0;

        // 종류별 프레임 정보
        switch (kind) {
            default:
                break;
            case 11:
                setFrameData(0, 22, 39, 0, 14, 36);
                setFrameData(1, 20, 39, 22, 14, 36);
                setFrameData(2, 22, 39, 42, 11, 36);
                setFrameData(3, 34, 39, 64, 15, 36);
                setFrameData(4, 36, 39, 98, 14, 36);
                setFrameData(5, 22, 39, 134, 13, 36);
                setFrameData(6, 20, 39, 156, 12, 36);
                setFrameData(7, 41, 39, 176, 17, 33);
                break;
            case 12:
                setFrameData(0, 14, 39, 0, 6, 36);
                setFrameData(1, 14, 39, 14, 8, 36);
                setFrameData(2, 23, 39, 28, 9, 36);
                setFrameData(3, 23, 39, 28, 9, 36);
                setFrameData(4, 30, 39, 51, 9, 36);
                setFrameData(5, 22, 39, 81, 10, 36);
                setFrameData(6, 19, 39, 103, 9, 36);
                setFrameData(7, 38, 39, 122, 19, 33);
                // A nonzero weaponKind makes the action key in setCommand queue a throw instead of
                // a normal strike.
                weaponKind = 1;
                break;
            case 13:
                setFrameData(0, 27, 42, 0, 13, 39);
                setFrameData(1, 27, 42, 27, 14, 39);
                setFrameData(2, 35, 42, 54, 15, 39);
                setFrameData(3, 35, 42, 54, 14, 39);
                setFrameData(4, 43, 42, 89, 16, 39);
                setFrameData(5, 28, 42, 132, 16, 39);
                setFrameData(6, 26, 42, 160, 11, 39);
                setFrameData(7, 41, 42, 186, 21, 36);
                weaponKind = 2;
                break;
            case 14:
                setFrameData(0, 26, 42, 0, 12, 39);
                setFrameData(1, 25, 42, 26, 12, 39);
                setFrameData(2, 25, 42, 26, 12, 39);
                setFrameData(3, 28, 42, 51, 12, 39);
                setFrameData(5, 27, 42, 79, 14, 39);
                setFrameData(7, 41, 42, 106, 21, 36);
                // Both fields are set so that setHp also caps healing at 50.
                hp = 50;
                maxHp = 50;
                break;
            case 15:
                setFrameData(0, 26, 40, 0, 15, 36);
                setFrameData(1, 30, 40, 26, 16, 36);
                setFrameData(2, 30, 40, 26, 16, 36);
                setFrameData(4, 28, 40, 56, 16, 36);
                setFrameData(5, 32, 40, 84, 18, 36);
                setFrameData(7, 41, 40, 116, 21, 34);
                break;
            case 16:
                setFrameData(0, 27, 46, 0, 13, 42);
                setFrameData(1, 27, 46, 27, 14, 42);
                setFrameData(2, 27, 46, 27, 14, 42);
                setFrameData(3, 30, 46, 54, 14, 42);
                setFrameData(4, 37, 46, 84, 10, 42);
                setFrameData(5, 27, 46, 121, 12, 42);
                setFrameData(7, 42, 46, 148, 22, 40);
                break;
        }

        // 초기 방향 설정. 0: 오른쪽, 2: 왼쪽
        if (controlType == 0) {
            facing = rightAction;
        } else {
            facing = leftAction;
        }
        nextAction = idleAction;

        // 초기 상태
        state = 0;
        // Tile (3, 3) puts the anchor at (36, 84): x is 3 × 12 and y is (3 + 4) × 12.
        setTile(3, 3);
    }



    /**
     * 캐릭터 하나를 한 프레임만큼 갱신한다.
     */
    public void update(TileMap map, Creature target, Creature[] others, PlayScreen screen) {
        // stateTimer counts up before the state is handled, so a state entered with stateTimer 0
        // sees 1 on its first handled update; all state lengths below count from that.
        stateTimer++;

        // Each kind 11 strike in runCommand sets comboTimer to 10; if it runs out before the next
        // strike, the landed-hit count starts over at 0.
        if (comboTimer > 0) {
            comboTimer--;
            if (comboTimer == 0) {
                comboCount = 0;
            }
        }
        if (powerTimer > 0) {
            powerTimer--;
        }
        // Speeds stay at 4 while the timer runs and return to 3 on the update it reaches 0.
        if (speedTimer > 0) {
            speedTimer--;
            climbSpeed = 4;
            walkSpeed = 4;
            if (speedTimer == 0) {
                climbSpeed = 3;
                walkSpeed = 3;
            }
        }
        if (messageTimer > 0) {
            messageTimer--;
        }

        // AI는 목표가 가까이 있을 때만 행동한다.
        if (controlType == 1 && target.getAnchorX() - anchorX <= 180) {
            tryAttack(target);
            animate(map);
        }
        if (controlType == 0) {
            animate(map);
        }
        updateState(map, target, others, screen);
    }



    /**
     * 쿨타임이 끝나면 확률에 따라 AI의 다음 이동과 공격을 고른다.
     */
    private void tryAttack(Creature target) {
        // The AI decides only on an update where the cooldown is 0; otherwise it counts down and
        // keeps the queued command.
        if (attackCooldown != 0) {
            attackCooldown--;
            return;
        }
        attackCooldown = GameCore.randomInt(16);
        // With the default chance of 53 a failed roll queues idle, so the AI stands still until
        // its next decision.
        if (!rollChance(attackChance)) {
            nextAction = idleAction;
            return;
        }
        // chooseAttack runs second, so an attack it picks replaces the move just chosen.
        chooseMove(target);
        chooseAttack(target, attackChance);
    }



    /**
     * 목표와의 가로 거리에 따라 AI의 이동 명령을 고른다.
     */
    private void chooseMove(Creature target) {
        int dx = target.getAnchorX() - getAnchorX();
        switch (kind) {
            default:
                break;

            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // 목표가 오른쪽에 있을 때
                if (dx > 0) {
                    // Within 64 to the right the AI takes GameCore.randomInt(4) as a command with
                    // left replaced by right; farther away it always walks right.
                    if (dx < 64) {
                        nextAction = (byte) GameCore.randomInt(4);
                        if (nextAction == leftAction) { // 가까우면 왼쪽 대신 오른쪽으로 이동
                            nextAction = rightAction;
                        }
                    } else {
                        nextAction = rightAction;
                    }
                }

                // 목표가 왼쪽으로 128 미만 떨어져 있을 때
                if (dx <= 0 && -dx < 128) {
                    if (-dx < 64) {
                        nextAction = (byte) GameCore.randomInt(4);
                        if (nextAction == rightAction) { // 가까우면 오른쪽 대신 왼쪽으로 이동
                            nextAction = leftAction;
                        }
                    } else {
                        nextAction = leftAction;
                    }
                }
                break;
        }
    }


    /**
     * 종류별 공격 범위와 확률에 따라 AI의 공격 명령과 방향을 고른다.
     */
    private void chooseAttack(Creature target, int chance) {
        // 넉백 중인 목표는 노리지 않는다.
        if (target.state == 8) {
            // Returning here leaves the move from chooseMove queued.
            return;
        }

        int dx = target.getAnchorX() - getAnchorX();
        int dy = target.getAnchorY() - getAnchorY();

        switch (kind) {
            default:
                break;

            case 11:
                if (rollChance(chance)) {
                    if (abs(dx) < 30 && abs(dy) < 8) {
                        // Kind 11 picks a normal strike or a special attack with even odds when
                        // the target is within 29 across and 7 vertically.
                        nextAction = rollChance(50) ? fireAction : specialAction;
                        if (dx < 0) {
                            facing = leftAction;
                        } else {
                            facing = rightAction;
                        }
                    }
                }
                break;

            case 12:
            case 13:
                // With the default chance this roll is 39. Example: dx = -35 and dy = 3 is inside
                // 60, and being under 40 it throws with no extra roll, facing left; the block
                // below needs under 31 across, so the throw stands.
                if (rollChance(chance - 14)) {
                    if (abs(dx) < 60 && abs(dy) < 8) {
                        if (abs(dx) < 40) {
                            nextAction = throwAction;
                        } else if (rollChance(chance)) {
                            nextAction = throwAction;
                        }
                        if (dx < 0) {
                            facing = leftAction;
                        } else {
                            facing = rightAction;
                        }
                    }
                }

                // Runs after the throw block and replaces its choice with a special attack when
                // the target is within 30 across and 8 vertically.
                if (rollChance(chance - 14)) {
                    if (abs(dx) < 31 && abs(dy) < 9) {
                        nextAction = specialAction;
                        if (dx < 0) {
                            facing = leftAction;
                        } else {
                            facing = rightAction;
                        }
                    }
                }
                break;

            case 14:
                if (rollChance(chance)) {
                    if (abs(dx) < 34 && abs(dy) < 8) {
                        nextAction = fireAction;
                        if (dx < 0) {
                            facing = leftAction;
                        } else {
                            facing = rightAction;
                        }
                    }
                }
                break;

            case 15:
                // Kind 15 rolls chance + 5, 58 by default, and only ever picks the special attack,
                // which dashes in updateSpecial.
                if (rollChance(chance + 5)) {
                    if (abs(dx) < 50 && abs(dy) < 9) {
                        if (abs(dx) < 40) {
                            nextAction = specialAction;
                        } else if (rollChance(chance)) {
                            nextAction = specialAction;
                        }
                        if (dx < 0) {
                            facing = leftAction;
                        } else {
                            facing = rightAction;
                        }
                    }
                }
                break;

            case 16:
                // Kind 16 tries a normal strike at 28 or closer, then a special attack up to 54
                // across, which replaces the strike when both rolls pass.
                if (rollChance(chance - 10)) {
                    if (abs(dx) <= 28 && abs(dy) < 8) {
                        nextAction = fireAction;
                        if (dx < 0) {
                            facing = leftAction;
                        } else {
                            facing = rightAction;
                        }
                    }
                }

                if (rollChance(chance - 8)) {
                    if (abs(dx) < 55 && abs(dy) < 9) {
                        if (abs(dx) < 40) {
                            nextAction = specialAction;
                        } else if (rollChance(chance)) {
                            nextAction = specialAction;
                        }
                        if (dx < 0) {
                            facing = leftAction;
                        } else {
                            facing = rightAction;
                        }
                    }
                }
                break;
        }
    }


    /**
     * percent 확률(%)로 true를 돌려준다.
     */
    private boolean rollChance(int percent) {
        if (percent > GameCore.randomInt(100)) {
            return true;
        }
        return false;
    }


    private int abs(int value) {
        if (value < 0) {
            return -value;
        }
        return value;
    }

    /**
     * 점 (px, py)가 사각형 안쪽에 있는지 검사한다.
     */
    private boolean overlaps(int px, int py, int rx, int ry, int rw, int rh) {
        // Strict on every side: with rx = 10 and rw = 36 only px from 11 to 45 counts, so a point
        // exactly on an edge misses.
        if (px > rx && px < rx + rw && py > ry && py < ry + rh) {
            return true;
        }
        return false;
    }

    /**
     * 공격 판정 사각형에 들어온 상대에게 피해를 준다.
     * 플레이어는 others 전체를, AI는 target 하나를 검사한다.
     */
    private void checkHits(int x, int y, int w, int h, Creature target, Creature[] others) {
        // The player's attacks test every non-null creature in others against the box; an AI's
        // attacks test only the target.
        if (controlType == 0) {
            for (int i = 0; i < others.length; i++) {
                if (others[i] == null) {
                    continue;
                }
                if (overlaps(others[i].getAnchorX(), others[i].getAnchorY(), x, y, w, h)) {
                    applyHit(target, others[i]);
                }
            }
        }

        if (controlType == 1) {
            if (overlaps(target.getAnchorX(), target.getAnchorY(), x, y, w, h)) {
                applyHit(this, target);
            }
        }
    }


    /**
     * 공격자의 상태에 따라 피해, 상태 전환, 점수를 적용한다.
     * 경직, 쓰러짐, 아이템 줍기, 넉백 중인 대상에는 적용하지 않는다.
     */
    private void applyHit(Creature attacker, Creature target) {
        // Indexes 0 and 1 are a normal strike without and with power up; 2 and 3 are a special
        // attack or throw without and with power up.
        int[] damages = {5, 10, 15, 25, 15, 25};

        // A victim already stiff, down, picking up or knocked back by an earlier check is skipped,
        // so boxes checked on several updates do not stack damage while it stays in those states.
        switch (target.getState()) {
            case 5:
            case 6:
            case 7:
            case 8:
                return;
            default:
                switch (attacker.getState()) {
                    default:
                        break;

                    // 특수 공격과 던지기
                    case 3:
                    case 4:
                        if (attacker.getPowerTimer() > 0) {
                            target.setHp(target.getHp() - damages[3]);
                        } else {
                            target.setHp(target.getHp() - damages[2]);
                        }
                        // Special attacks and throws always knock back, whatever hp is left; the
                        // victim is turned opposite to this creature's facing, so animate pushes
                        // it the way this creature faces.
                        target.setState((byte) 8);

                        target.facing = (facing == rightAction) ? leftAction : rightAction;
                        if (attacker.controlType == 0) {
                            SaveData.setCurrentScore(SaveData.getCurrentScore() + 20);
                        }
                        break;

                    // 일반 공격
                    case 2:
                        if (attacker.getPowerTimer() > 0) {
                            target.setHp(target.getHp() - damages[1]);
                        } else {
                            target.setHp(target.getHp() - damages[0]);
                        }
                        // Example: a victim at 12 hp takes 5 and becomes stiff; at 4 hp setHp
                        // gives 0 and it is knocked back instead, which updateState later turns
                        // into the down state.
                        if (target.hp > 0) {
                            target.setState((byte) 5);
                        } else {
                            target.setState((byte) 8);
                            target.facing = (facing == rightAction) ? leftAction : rightAction;
                        }
                        if (attacker.controlType == 0) {
                            SaveData.setCurrentScore(SaveData.getCurrentScore() + 10);
                        }
                        if (attacker.kind == 11) {
                            // runCommand turns the strike after two counted hits into a special
                            // attack.
                            comboCount++;
                        }
                        break;
                }
            break;
        }
    }


    /**
     * 현재 상태를 처리하고, 상태별 시간이 지나면 다음 상태로 넘긴다.
     */
    private void updateState(TileMap map, Creature target, Creature[] others, PlayScreen screen) {
        // Only states 0 and 1 read the queued command, so choices made while attacking, stiff or
        // knocked back wait until the state returns to 0; state 4 has no case here and ends in
        // updateWeapon.
        switch (state) {

            case 0:
            case 1:
                runCommand(map);
                break;

            case 2:
                updateAttack(map, target, others);
                break;

            case 3:
                updateSpecial(map, target, others);
                break;

            case 5: // 경직
                // Ends once stateTimer passes 3, on the fourth update.
                if (stateTimer > 3) {
                    state = 0;
                }
                break;

            case 6: // 쓰러짐
                // After 32 updates a character with hp left stands up; otherwise it is hidden and
                // either removed with 100 points if it is AI or reported through onPlayerDown.
                if (stateTimer > 32) {
                    if (hp > 0) {
                        state = 0;
                    } else {
                        visible = false;

                        if (controlType == 1) {
                            SaveData.setCurrentScore(SaveData.getCurrentScore() + 100);
                            screen.removeUnit(unitIndex);
                        } else {
                            screen.onPlayerDown();
                        }
                    }
                }
                break;

            case 7: // 아이템 줍기
                if (stateTimer > 8) {
                    state = 0;
                }
                break;

            case 8: // 넉백
                // Knockback lasts until stateTimer passes 36, then ends standing or, with no hp,
                // enters the down state with its timer restarted.
                if (stateTimer > 36) {
                    if (hp > 0) {
                        state = 0;
                    } else {
                        state = 6;
                        stateTimer = 0;
                    }
                }
                break;
        }

        // 던진 무기가 남아 있으면 이동과 판정을 계속한다.
        if (weaponTimer >= 0) {
            weaponTimer--;
            updateWeapon(target, others);
        }
    }


    /**
     * 상태에 맞는 프레임을 고르고, 넉백 중에는 뒤로 밀리며 튀어 오르게 한다.
     */
    private void animate(TileMap map) {
        switch (state) {
            case 0:
                selectFrame((byte) 0, facing != 0);
                break;
            case 1:
                // Walking alternates frames 0 and 1 every 4 updates.
                selectFrame((byte) (stateTimer % 8 < 4 ? 0 : 1), facing != 0);
                break;
            case 2:
                selectFrame((byte) (stateTimer < 2 ? 2 : 3), facing != 0);
                break;
            case 3:
                selectFrame((byte) 4, facing != 0);
                break;
            case 4:
                selectFrame((byte) (stateTimer < 2 ? 2 : 3), facing != 0);
                break;
            case 5:
                selectFrame((byte) 5, facing != 0);
                break;
            case 6:
                // 깜빡이며 사라진다.
                if (stateTimer % 8 / 4 == 0) {
                    selectFrame((byte) 7, facing != 0);
                    visible = true;
                    break;
                }
                visible = false;
                break;
            case 7:
                selectFrame((byte) 6, facing != 0);
                break;
            case 8: {
                selectFrame((byte) 7, facing != 0);
                // The push is 3 while stateTimer is under 13, 1 up to 24 and 0 after, against
                // facing; when animate runs every update and every step is walkable that totals 12
                // × 3 + 12 × 1 = 48.
                int step = stateTimer < 13 ? 3 : 1;
                if (stateTimer > 24) {
                    step = 0;
                }
                if (map.isWalkable(anchorX + (facing == rightAction ? -step : step), anchorY)) {
                    anchorX += facing == rightAction ? -step : step;
                }
                // offsetY gains 24 over six updates and gives it back over six, then gains 6 and
                // gives it back, and is set to 0 from stateTimer 25.
                if (stateTimer < 7) {
                    offsetY += 4;
                    break;
                }
                if (stateTimer < 13) {
                    offsetY -= 4;
                    break;
                }
                if (stateTimer < 19) {
                    offsetY++;
                    break;
                }
                if (stateTimer < 25) {
                    offsetY--;
                    break;
                }
                offsetY = 0;
                break;
            }
            default:
                break;
        }
    }


    /**
     * 대기 중인 명령을 실행한다.
     */
    private void runCommand(TileMap map) {
        if (state == 9) {
            return;
        }
        // Any value without a case, idleAction included, returns to standing.
        switch (nextAction) {
            default:
                state = 0;
                break;

            // 이동할 위치가 지나갈 수 있을 때만 좌표를 바꾼다.
            case rightAction: // 오른쪽 이동
                // A blocked move still sets state 1, and left and right still turn the character;
                // move commands are not cleared, so they repeat every update in state 0 or 1.
                if (map.isWalkable(anchorX + walkSpeed, anchorY)) {
                    anchorX += walkSpeed;
                }
                facing = rightAction;
                state = 1;
                break;

            case downAction: // 아래 이동
                if (map.isWalkable(anchorX, anchorY + climbSpeed)) {
                    anchorY += climbSpeed;
                }
                state = 1;
                break;

            case leftAction: // 왼쪽 이동
                if (map.isWalkable(anchorX - walkSpeed, anchorY)) {
                    anchorX -= walkSpeed;
                }
                facing = leftAction;
                state = 1;
                break;

            case upAction: // 위 이동
                if (map.isWalkable(anchorX, anchorY - climbSpeed)) {
                    anchorY -= climbSpeed;
                }
                state = 1;
                break;

            case fireAction: // 일반 공격
                if (controlType == 0) {
                    SoundManager.playSound(1, false);
                }

                // Clearing the queue makes one strike per queued command.
                state = 2;
                stateTimer = 0;
                nextAction = idleAction;

                // 종류 11은 연속 세 번째 공격이 특수 공격이 된다.
                if (kind == 11) {
                    // Example: two counted hits, each strike starting within 10 updates of the
                    // last, leave comboCount at 2, so this third strike becomes state 3 and resets
                    // the count.
                    if (comboCount < 2) {
                        comboTimer = 10;
                    } else {
                        comboCount = 0;
                        comboTimer = 0;
                        state = 3;
                    }
                }
                break;
            // The knockback, stiff and down commands set state directly, so unlike setState they
            // play no sound or vibration.
            case knockbackAction: // 넉백
                state = 8;
                stateTimer = 0;
                break;

            case throwAction: // 던지기
                // A new throw is refused while weaponTimer is above 0; at 0 or -1 it starts over
                // from the thrower.
                if (weaponTimer > 0) {
                    break;
                }
                if (controlType == 0) {
                    SoundManager.playSound(1, false);
                }
                // updateState has no case for state 4; updateWeapon returns to state 0 once
                // stateTimer reaches 15.
                state = 4;
                stateTimer = 0;
                weaponTimer = 15;
                if (weaponKind == 2) {
                    // A kind 2 weapon starts 20 ahead of the anchor in the facing direction; kind
                    // 1 starts at the anchor.
                    weaponX = anchorX + ((facing == rightAction) ? 20 : -20);
                } else {
                    weaponX = anchorX;
                }
                weaponY = anchorY;
                nextAction = idleAction;
                break;

            case specialAction: // 특수 공격
                state = 3;
                stateTimer = 0;
                nextAction = idleAction;
                if (controlType == 0) {
                    SoundManager.playSound(5, false);
                }
                break;

            case hurtAction: // 경직
                state = 5;
                stateTimer = 0;
                break;

            case dieAction: // 쓰러짐
                state = 6;
                stateTimer = 0;
                break;

            // setCommand already entered state 7 when the item was taken, so this case leaves the
            // state unchanged.
            case pickUpAction: // 아이템 줍기
                break;
        }
    }

    /**
     * The box is hitWidth in front of the anchor and 16 tall, centred on anchorY. Kinds 11 to 14
     * check on stateTimer 3 to 5 and kind 16 on 2 to 7, each returning to state 0 on the last of
     * these.
     */
    private void updateAttack(TileMap map, Creature target, Creature[] others) {
        hitWidth = 31;
        hitHalfHeight = 8;
        switch (kind) {
            default:
                break;

            case 11:
            case 12:
            case 13:
            case 14:
                hitWidth = 36;
                if (stateTimer > 2) {
                    checkHits(facing == rightAction ? getAnchorX() : getAnchorX() - hitWidth, getAnchorY() - hitHalfHeight,
                            hitWidth, hitHalfHeight * 2, target, others);
                }
                if (stateTimer > 4) {
                    state = 0;
                }
                break;

            case 16:
                hitWidth = 28;
                if (stateTimer > 1) {
                    checkHits(facing == rightAction ? getAnchorX() : getAnchorX() - hitWidth, getAnchorY() - hitHalfHeight,
                            hitWidth, hitHalfHeight * 2, target, others);
                }
                if (stateTimer > 6) {
                    state = 0;
                }
                break;
        }
    }

    /**
     * Kinds 11 to 13 use a front box like a strike, checking on stateTimer 3 to 7; kinds 15 and 16
     * dash instead.
     */
    private void updateSpecial(TileMap map, Creature target, Creature[] others) {
        hitWidth = 34;
        hitHalfHeight = 9;
        switch (kind) {
            default:
                break;

            case 11:
                if (stateTimer > 2) {
                    checkHits(facing == rightAction ? getAnchorX() : getAnchorX() - hitWidth, getAnchorY() - hitHalfHeight, hitWidth, hitHalfHeight * 2, target, others);
                }
                if (stateTimer > 6) {
                    state = 0;
                }
                break;

            case 12:
                hitWidth = 33;
                if (stateTimer > 2) {
                    checkHits(facing == rightAction ? getAnchorX() : getAnchorX() - hitWidth, getAnchorY() - hitHalfHeight,
                            hitWidth, hitHalfHeight * 2, target, others);
                }
                if (stateTimer > 6) {
                    state = 0;
                }
                break;

            case 13:
                hitWidth = 39;
                if (stateTimer > 2) {
                    checkHits(facing == rightAction ? getAnchorX() : getAnchorX() - hitWidth, getAnchorY() - hitHalfHeight,
                            hitWidth, hitHalfHeight * 2, target, others);
                }
                if (stateTimer > 6) {
                    state = 0;
                }
                break;

            // 앞으로 돌진하며 양쪽을 판정한다.
            case 15:
                // Each update moves 3 × walkSpeed when the spot is walkable, so at walkSpeed 3 the
                // dash covers up to 7 × 9 = 63 over stateTimer 1 to 7; the box, 2 × hitWidth wide
                // and centred on the anchor, checks from stateTimer 4.
                hitWidth = 30;
                if (facing == leftAction) {
                    if (map.isWalkable(anchorX - walkSpeed * 3, anchorY)) {
                        anchorX -= walkSpeed * 3;
                    }
                } else {
                    if (map.isWalkable(anchorX + walkSpeed * 3, anchorY)) {
                        anchorX += walkSpeed * 3;
                    }
                }
                if (stateTimer > 3) {
                    checkHits(getAnchorX() - hitWidth, getAnchorY() - hitHalfHeight, hitWidth * 2, hitHalfHeight * 2, target, others);
                }
                if (stateTimer > 6) {
                    state = 0;
                }
                break;

            case 16:
                // Same dash as kind 15 with a box 74 wide.
                hitWidth = 37;
                if (facing == leftAction) {
                    if (map.isWalkable(anchorX - walkSpeed * 3, anchorY)) {
                        anchorX -= walkSpeed * 3;
                    }
                } else {
                    if (map.isWalkable(anchorX + walkSpeed * 3, anchorY)) {
                        anchorX += walkSpeed * 3;
                    }
                }
                if (stateTimer > 3) {
                    checkHits(getAnchorX() - hitWidth, getAnchorY() - hitHalfHeight, hitWidth * 2, hitHalfHeight * 2, target, others);
                }
                if (stateTimer > 6) {
                    state = 0;
                }
        }
    }


    /**
     * 던진 무기를 앞으로 움직이고 판정한다.
     */
    private void updateWeapon(Creature target, Creature[] others) {
        if (state == 4 && stateTimer >= 15) {
            state = 0;
        }
        // Kind 11 gets its weapon only from an item and loses it on the update weaponTimer reaches
        // 0, so each pickup gives one throw.
        if (weaponTimer == 0 && kind == 11) {
            weaponKind = 0;
        }
        weaponX += (facing == leftAction) ? -6 : 6;
        hitWidth = 20;
        hitHalfHeight = 9;
        checkHits(facing == rightAction ? weaponX : weaponX - hitWidth, weaponY - hitHalfHeight,
                hitWidth, hitHalfHeight * 2, target, others);
    }


    /**
     * 키를 놓으면 대기 중인 명령을 지운다.
     */
    public void clearCommand(int keyCode) {
        // Any key release clears the queue, which stops a repeating move.
        nextAction = idleAction;
    }

    /**
     * 눌린 키에 맞는 명령을 대기시킨다.
     */
    public void setCommand(int keyCode, PlayScreen screen) {
        // A queued move stays until clearCommand, so runCommand repeats it every update while the
        // character stands or walks.
        switch (keyCode) {
            default:
                break;

            case -4: // 오른쪽
            case 54: // 6
                nextAction = rightAction;
                break;

            case -3: // 왼쪽
            case 52: // 4
                nextAction = leftAction;
                break;

            case -2: // 아래
            case 56: // 8
                nextAction = downAction;
                break;

            case -1: // 위
            case 50: // 2
                nextAction = upAction;
                break;

            case 51: // 3
            case 57: // 9
                nextAction = specialAction;
                break;

            // 아이템이 있으면 줍고, 없으면 공격한다.
            case -5:
            case 53: // 5
                // On success the character enters state 7, which ends on the ninth update, and
                // pickUpAction does nothing in runCommand.
                if (tryPickUp(screen)) {
                    stateTimer = 0;
                    state = 7;
                    nextAction = pickUpAction;
                } else {
                    if (weaponKind != 0) {
                        nextAction = throwAction;
                    } else {
                        nextAction = fireAction;
                    }
                }
                break;
        }
    }


    /**
     * 대기 상태에서 발밑의 아이템을 주워 효과를 적용하고 화면에서 제거한다.
     */
    private boolean tryPickUp(PlayScreen screen) {
        // Walking, state 1, also refuses, so the character must stand still to pick up.
        if (state != 0) {
            return false;
        }

        Sprite[] items = screen.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                continue;
            }
            // The item's anchor must lie strictly inside a 50 by 20 box centred on this anchor;
            // only the first such item is taken and removed, even one whose id matches no case.
            if (overlaps(items[i].getAnchorX(), items[i].getAnchorY(),
                    getAnchorX() - 25, getAnchorY() - 10, 50, 20)) {
                switch (items[i].getSpriteId()) {
                    case 30:
                        // For 250 updates normal strikes deal 10 and special attacks or throws 25,
                        // read through getPowerTimer in applyHit.
                        powerTimer = 250;
                        message = "power up!";
                        messageTimer = 25;
                        screen.addUpgrade(SaveData.itemNames[3], (byte) (screen.getStage() + 1), (short) 1);
                        break;

                    case 31:
                        // For 250 updates walk and climb speed are 4, handled in update.
                        speedTimer = 250;
                        message = "speed up!";
                        messageTimer = 25;
                        screen.addUpgrade(SaveData.itemNames[2], (byte) (screen.getStage() + 1), (short) 1);
                        break;

                    case 32:
                        // Only kind 11 gains a weapon here; other kinds just record the upgrade.
                        if (kind == 11) {
                            weaponKind = 1;
                        }
                        screen.addUpgrade(SaveData.itemNames[0], (byte) (screen.getStage() + 1), (short) 1);
                        break;

                    case 34:
                        // Heals 30, capped by setHp: 90 of 100 becomes 100.
                        setHp(hp + 30);
                        message = "hp up!";
                        messageTimer = 25;
                        screen.addUpgrade(SaveData.itemNames[1], (byte) (screen.getStage() + 1), (short) 1);
                        break;
                }
                screen.removeItem(i);
                return true;
            }
        }
        return false;
    }


    /**
     * 상태를 바꾸고, 플레이어가 맞았을 때는 소리와 진동을 낸다.
     */
    private void setState(byte newState) {
        // Every state change through here restarts stateTimer, which all state lengths count from.
        stateTimer = 0;

        if (controlType == 0) {
            // The player hears sound 3 and feels a vibration when stiffened or knocked back, and
            // gets a vibration alone on entering the down state.
            if (newState == 5 || newState == 8) {
                SoundManager.playSound(3, false);
                SoundManager.vibrate();
            }
            if (newState == 6) {
                SoundManager.vibrate();
            }
        }
        state = newState;
    }

    /**
     * 타일 좌표로 위치를 정한다.
     */
    public void setTile(int tx, int ty) {
        anchorX = tx * 12;
        anchorY = (ty + 4) * 12;
    }

    public byte getState() {
        return state;
    }

    public int getHp() {
        return hp;
    }

    public int getMaxHp() {
        return maxHp;
    }

    public void setHp(int newHp) {
        // With maxHp 100, -5 gives 0 and 130 gives 100.
        if (newHp < 0) {
            hp = 0;
        } else if (newHp > maxHp) {
            hp = maxHp;
        } else {
            hp = newHp;
        }
    }

    public short getKind() {
        return kind;
    }

    public int getPowerTimer() {
        return powerTimer;
    }

    public void draw(Renderer g, int scrollX, int scrollY) {
        super.draw(g, scrollX, scrollY);

        // 머리 위에 아이템 효과 메시지를 띄운다.
        if (messageTimer > 0 && message != null) {
            if (font == null) {
                font = new BitmapFont((short) 8, SaveData.textWidths, (byte) 11, SaveData.textChars);
            }
            // Centred by half the measured width; as messageTimer counts down from 25, the text's
            // y goes from anchorY - 45 to anchorY - 69.
            font.drawString(g, anchorX - font.measureString(message) / 2 - scrollX, anchorY - scrollY - 70 + messageTimer, message);
        }

        // 던진 무기를 그린다.
        if (weaponTimer >= 0) {
            int img;
            // The weapon is drawn yImg above its y, 27 for kind 12 and 28 otherwise, with its
            // right edge at weaponX, and mirrored with DirectGraphics.FLIP_HORIZONTAL when facing
            // left.
            int yImg = 28;
            if (kind == 12) {
                yImg = 27;
            }
            if (weaponKind == 1) {
                img = 23;
            } else if (weaponKind == 2) {
                img = 22;
            } else {
                // weaponKind 0, which kind 11 reaches on its last flight update, draws no weapon.
                return;
            }
            int imgWidth = g.getImageWidth(img);
            int imgHeight = g.getImageHeight(img);
            if (facing == leftAction) {
                g.drawSpriteFlipped(img, weaponX - imgWidth - scrollX, weaponY - imgHeight / 2 - yImg - scrollY, imgWidth, imgHeight, 0, 0, DirectGraphics.FLIP_HORIZONTAL);
            } else {
                g.drawSprite(img, weaponX - imgWidth - scrollX, weaponY - imgHeight / 2 - yImg - scrollY, imgWidth, imgHeight, 0, 0);
            }
        }
    }

    public byte getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(byte powerLevel) {
        this.powerLevel = powerLevel;
        // 4단계의 AI는 더 자주 공격하고 생명력이 세 배가 된다.
        if (controlType == 1 && this.powerLevel == 4) {
            // For AI at level 4 the default chance 53 becomes 79 and 100 hp becomes 300.
            attackChance = (byte) (attackChance * 3 / 2);
            maxHp *= 3;
            hp *= 3;
        }
    }

}
